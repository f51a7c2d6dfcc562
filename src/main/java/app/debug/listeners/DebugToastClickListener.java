/*
 * Shows an anchored toast from ToastUtils over a debug row's item view when the row is tapped;
 * actionId decides whether a text is supplied.
 */
package app.debug.listeners;

import all.documentreader.filereader.office.viewer.utils.debug.DebActivity;

import android.view.View;
import android.widget.Toast;

import app.pages.decor.ToastUtils;

/**
 * Shows a toast anchored to the item's title view.
 */
public final class DebugToastClickListener implements View.OnClickListener {
    public final int actionId;
    public final DebActivity activity;
    public final DebugItemDelegate.DebugItemViewHolder holder;

    public DebugToastClickListener(DebActivity activity, DebugItemDelegate.DebugItemViewHolder holder, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        DebActivity ctx = this.activity;
        DebugItemDelegate.DebugItemViewHolder holder = this.holder;
        switch (this.actionId) {
            // Case 0 passes null as the text, and any other actionId passes the dummy_long_text
            // string. Both anchor to holder.itemView, offset by the margin_regular dimension
            // converted to whole pixels by getDimensionPixelSize.
            case 0:
                Toast t = ToastUtils.currentToast;
                ToastUtils.showAnchoredAltToast(ctx, holder.itemView, ctx.getResources().getDimensionPixelSize(app.R.dimen.margin_regular), null);
                return;
            default:
                Toast current = ToastUtils.currentToast;
                int dp = ctx.getResources().getDimensionPixelSize(app.R.dimen.margin_regular);
                ToastUtils.showAnchoredAltToast(ctx, holder.itemView, dp, ctx.getString(app.R.string.dummy_long_text));
                return;
        }
    }
}
