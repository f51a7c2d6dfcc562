/*
 * On dismissal, records the current time in the owner's lastShownAt field. It sets skipNextShow
 * when the owner's lastDismissedAt is within 50 ms of now, then calls the optional callback with
 * false.
 */
package app.pages.decor;

import android.widget.PopupWindow;


public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final AbstractListPopup owner;
    public final kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> callback;

    public PopupDismissListener(AbstractListPopup owner, kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override public void onDismiss() {
        long now = System.currentTimeMillis();
        owner.lastShownAt = now;
        long delta = Math.abs(owner.lastDismissedAt - now);
        // For example, a lastDismissedAt 30 ms away from now gives a delta of 30, so skipNextShow
        // is true; a delta of 50 or more gives false.
        owner.skipNextShow = delta < 50;
        if (callback != null) callback.invoke(Boolean.FALSE);
    }
}
