/*
 * Turns a Boolean result into a posted UI step for the feedback screen. On true it queues a
 * DispatchRunnable of kind 7 carrying the scroll view and edit text. On false it does nothing
 * further. Either way it returns Unit.
 */
package R;

import all.documentreader.filereader.office.viewer.pages.All2FeedbackActivity;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import unnamed.DispatchRunnable;

public final class BooleanResultHandler implements Function1<Boolean, Object> {
    public final All2FeedbackActivity activity;
    public final NestedScrollView scrollView;
    public final AppCompatEditText editText;

    public BooleanResultHandler(All2FeedbackActivity activity, NestedScrollView scrollView, AppCompatEditText editText) {
        this.activity = activity;
        this.scrollView = scrollView;
        this.editText = editText;
    }

    @Override
    public final Object invoke(Boolean obj) {
        if (obj.booleanValue()) {
            // The step is posted to the activity's main handler, so it runs on a later pass of
            // that looper and not inside this callback.
            activity.mainHandler.post(new DispatchRunnable(7, scrollView, editText));
        } else {
            All2FeedbackActivity.Companion companion = All2FeedbackActivity.Companion;
        }
        return Unit.INSTANCE;
    }
}
