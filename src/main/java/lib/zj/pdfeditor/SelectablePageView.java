package lib.zj.pdfeditor;

/**
 * A page view whose text can be selected: the selection is copied, or marked up with the current
 * markup tool.
 */
public interface SelectablePageView {
    boolean copyText();

    void applyMarkup();
}
