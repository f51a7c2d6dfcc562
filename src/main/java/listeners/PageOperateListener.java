package listeners;

/**
 * What a page view reports of the user's work on it.
 */
public interface PageOperateListener {
    void onTextSelected();

    void onCopyPopupShown();

    void onTextCopied(boolean copied);

    void onItemPopupShown(int page);

    void onDeleteClicked();

    void onInkDrawn();
}
