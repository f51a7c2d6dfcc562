/*
 * Lets an edit text scroll its own content while it sits inside a scrolling parent. When the
 * gesture starts, the parent is told not to intercept touches. On a move the edit text is made
 * non-focusable. On an up, focusability is restored and the parent may intercept again. Kind 0
 * always applies this. Other kinds apply it only when the touched view can scroll vertically in at
 * least one direction. onTouch always returns false.
 */
package R;

import all.documentreader.filereader.office.viewer.pages.All2FeedbackActivity;
import all.documentreader.filereader.office.viewer.pages.TemplateFeedbackActivity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatEditText;

public final class EditTextTouchListener implements View.OnTouchListener {
    public final AppCompatEditText editText;

    /**
     * 0 selects the unconditional variant. Any other value selects the variant that checks whether
     * the view can scroll.
     */
    public final int kind;

    public EditTextTouchListener(AppCompatEditText editText, int kind) {
        this.kind = kind;
        this.editText = editText;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        AppCompatEditText editText = this.editText;
        Integer num = null;
        switch (kind) {
            case 0:
                All2FeedbackActivity.Companion companion = All2FeedbackActivity.COMPANION;
                if (view != null) {
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (motionEvent != null) {
                    // Masking with 0xff keeps the action code and drops the pointer index bits, as
                    // MotionEvent.getActionMasked does. 2 is ACTION_MOVE and 1 is ACTION_UP.
                    num = motionEvent.getAction() & 0xff;
                }
                // Other actions, such as down, change nothing beyond the interception request made
                // above.
                if (num != null && num == 2) {
                    if (editText != null) {
                        editText.setFocusable(false);
                    }
                    break;
                } else if (num != null && num == 1) {
                    if (editText != null) {
                        editText.setFocusable(true);
                    }
                    if (editText != null) {
                        editText.setFocusableInTouchMode(true);
                    }
                    if (view != null) {
                        ViewParent parent2 = view.getParent();
                        if (parent2 != null) {
                            parent2.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                break;
            default:
                TemplateFeedbackActivity.Companion templateCompanion = TemplateFeedbackActivity.Companion;
                // When the content cannot scroll either way, nothing is changed and the parent
                // keeps its normal interception. An example is short text that fits the box.
                if (view != null && view.canScrollVertically(1) || view != null && view.canScrollVertically(-1)) {
                    if (view != null) {
                        ViewParent parent3 = view.getParent();
                        if (parent3 != null) {
                            parent3.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (motionEvent != null) {
                        num = motionEvent.getAction() & 0xff;
                    }
                    if (num != null && num == 2) {
                        if (editText != null) {
                            editText.setFocusable(false);
                        }
                    } else if (num != null && num == 1) {
                        if (editText != null) {
                            editText.setFocusable(true);
                        }
                        if (editText != null) {
                            editText.setFocusableInTouchMode(true);
                        }
                        if (view != null) {
                            ViewParent parent4 = view.getParent();
                            if (parent4 != null) {
                                parent4.requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                }
                break;
        }
        // The event is not consumed, so the edit text's own touch handling still runs after this
        // listener.
        return false;
    }

}
