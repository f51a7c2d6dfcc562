/*
 * When run, for example after being posted, calls owner.show with the stored anchor and offset and
 * null as the third argument.
 */
package app.pages.decor;

import android.view.View;

public final class ShowPopupRunnable implements Runnable {
    public final AbstractListPopup owner;
    public final View anchor;
    public final float offset;
    public ShowPopupRunnable(AbstractListPopup owner, boolean reverse, View anchor, float offset) {
        this.owner = owner;
        this.anchor = anchor;
        this.offset = offset;
    }
    @Override
    public void run() { owner.show(anchor, offset, null); }
}
