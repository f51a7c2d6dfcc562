/*
 * Click listener whose onClick only reads the feedback activity's companion field. It has no other
 * effect.
 */
package R;

import all.documentreader.filereader.office.viewer.pages.All2FeedbackActivity;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        All2FeedbackActivity.Companion companion = All2FeedbackActivity.COMPANION;
    }
}
