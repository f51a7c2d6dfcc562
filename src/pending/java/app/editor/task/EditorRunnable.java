/*
 * Bundles unrelated callbacks into one Runnable that branches on kind. Kind 0 passes a
 * SelectionRequest and the flag to the owner's onBlockChanged, if a block is selected and a
 * callback is set. Kind 1 hands the target, payload and flag to kc_2.a. Any other kind, including
 * the 2 set by the SessionListener constructor, calls onSessionEnded with the flag and the Bundle
 * payload.
 */
package app.editor.task;

import android.os.Bundle;

import com.inmobi.media.Cc_2;
import com.inmobi.media.kc_2;
import com.inmobi.media.lc_2;

import session.SessionListener;

public final class EditorRunnable implements Runnable {
    /**
     * Picks the branch in run; target and payload must match the types that branch casts to, or
     * run throws ClassCastException.
     */
    public final int kind;

    public final Object target;
    public final Object payload;
    public final boolean flag;

    public EditorRunnable(int kind, Object target, Object payload, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }

    public EditorRunnable(SessionListener target, boolean flag, Bundle payload) {
        this.kind = 2;
        this.target = target;
        this.flag = flag;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                TextEditorHelper teh = ((TextEditorHelper.EditorStateListener) this.target).owner;
                SelectionRequest action = (SelectionRequest) this.payload;
                boolean flag = this.flag;
                // Does nothing when no block is selected or no callback is set.
                if (teh.selectedBlock != null) {
                    TextEditorCallbackProxy listener = teh.callback;
                    if (listener != null) {
                        listener.onBlockChanged(action, flag);
                        break;
                    }
                }
                break;
            }
            case 1: {
                Cc_2 record = (Cc_2) this.payload;
                boolean flag = this.flag;
                kc_2.a((lc_2) this.target, record, flag);
                break;
            }
            // Every kind other than 0 and 1 falls here, so a bad kind fails on the SessionListener
            // cast.
            default: {
                ((SessionListener) this.target).onSessionEnded(this.flag, (Bundle) this.payload);
                break;
            }
        }
    }
}
