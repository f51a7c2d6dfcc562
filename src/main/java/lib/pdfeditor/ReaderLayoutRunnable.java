/*
 * Rebuilds the outer reader view's layout: child layout state is reset, the children are
 * refreshed, and only then is a new layout pass requested.
 */
package lib.pdfeditor;

public final class ReaderLayoutRunnable implements Runnable {
    public final ReaderView.LayoutCallback owner;

    public ReaderLayoutRunnable(ReaderView.LayoutCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        boolean debugLayout = ReaderView.debugLayout;
        this.owner.outer.resetChildLayout();
        this.owner.outer.refreshChildren();
        this.owner.outer.requestLayout();
    }
}
