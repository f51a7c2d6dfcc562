package pdfcore;

/**
 * The annotation that a touch on a page started (an ink stroke or a markup being drawn).
 */
public interface AnnotationTarget {
}
