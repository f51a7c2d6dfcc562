package app.dialog;

import android.app.Activity;

/**
 * A dialog sheet that holds a result listener; DismissDispatcher (kind 0) reads it on dismiss.
 * Nothing in the app opens one: a screen that does gives it its layout and content.
 */
public abstract class AppOpCodeDialogPlaceholder extends EdgeToEdgeSheet {
    public ResultListener callback;

    protected AppOpCodeDialogPlaceholder(Activity activity) {
        super(true, activity);
    }
}
