/*
 * Bundles a free-text edit view with its type, page, time and offsets into one value.
 */
package app.jaldetro;

import lib.zj.pdfeditor.text.PDFFreeTextEditView;

public final class TextEditSnapshot {
    public int type;
    public int page;
    public long time;
    public PDFFreeTextEditView view;
    public float offsetX;
    public float offsetY;

    /**
     * Copies each argument into a new snapshot. The view is kept by reference, so later changes to
     * that view show through.
     */
    public static TextEditSnapshot create(int type, int page, long time, PDFFreeTextEditView view, float offsetX, float offsetY) {
        TextEditSnapshot snapshot = new TextEditSnapshot();
        snapshot.type = type;
        snapshot.page = page;
        snapshot.time = time;
        snapshot.view = view;
        snapshot.offsetX = offsetX;
        snapshot.offsetY = offsetY;
        return snapshot;
    }
}
