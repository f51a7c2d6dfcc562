/*
 * A NestedScrollView whose scrolling can be switched off at run time through the canScroll flag.
 * While the flag is false, both touch hooks answer on their own and never hand events to the
 * parent class's scroll handling.
 */
package all.documentreader.filereader.office.viewer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

public class CustomNestScrollView extends NestedScrollView {

    /**
     * Read on every touch event, so a change takes effect on the next event; true keeps the stock
     * NestedScrollView behaviour.
     */
    public boolean canScroll = true;

    public CustomNestScrollView(@NonNull Context context) {
        super(context);
    }

    public CustomNestScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, move events are claimed and every other action returns false, so the
        // superclass never tracks a drag in either hook.
        if (!canScroll) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                return true; // Consume move events so the view does not scroll
            }
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                return true; // Consume move events so the view does not scroll
            }
            return false;
        }
        return super.onTouchEvent(ev);
    }


    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
