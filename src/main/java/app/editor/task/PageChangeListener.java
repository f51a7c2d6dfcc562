/*
 * Receives a page number and two flags when a page changes.
 */
package app.editor.task;

public interface PageChangeListener {
    void onPageChanged(int page, boolean loaded, boolean fromUser);
}
