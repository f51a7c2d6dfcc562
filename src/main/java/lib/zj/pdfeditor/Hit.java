package lib.zj.pdfeditor;

/**
 * What a tap on a page hit: nothing, a link, an annotation or a form widget.
 */
public enum Hit {
    Nothing, Link, Annotation, Widget
}
