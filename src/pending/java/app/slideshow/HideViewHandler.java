/*
 * Handler bound to a given Looper that hides a PGPageListItem's view when it receives message 1;
 * all other messages are ignored.
 */
package app.slideshow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import lib.android.wps.pg.control.PGPageListItem;

public final class HideViewHandler extends Handler {
    public final PGPageListItem item;

    public HideViewHandler(PGPageListItem item, Looper looper) {
        super(looper);
        this.item = item;
    }

    // Message 1 hides the item's view
    @Override
    public final void handleMessage(Message message) {
        if (message.what != 1) return;
        PGPageListItem b = this.item;
        View j = b.k;
        // INVISIBLE keeps the view's layout space; when the field is null, nothing happens.
        if (j != null)
            j.setVisibility(View.INVISIBLE);
    }
}
