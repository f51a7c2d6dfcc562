/*
 * Dialog click handler that forwards the clicked position to a Kotlin Function1 stored as a plain
 * Object. Kinds 0 and 1 both cast the stored listener and call it with the boxed position. Other
 * kinds do nothing on click.
 */
package app.debug.listeners;

import android.content.DialogInterface;
import android.webkit.JsResult;


import kotlin.jvm.functions.Function1;

public final class ClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    /**
     * Must be a Function1 for kinds 0 and 1, or the cast in onClick throws ClassCastException.
     */
    public final Object listener;

    public ClickListener(Object listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        // kinds 0 and 1 pass the clicked position on; any other kind answers a JsResult
        switch (kind) {
            case 0:
                Function1 listener = (Function1) this.listener;
                // which is boxed because Function1 takes objects. For a list item, it is that
                // item's index.
                listener.invoke(Integer.valueOf(which));
                break;
            case 1:
                Function1 listener2 = (Function1) this.listener;
                listener2.invoke(Integer.valueOf(which));
                break;
        }
    }
}
