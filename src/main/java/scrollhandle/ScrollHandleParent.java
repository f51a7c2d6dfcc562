package scrollhandle;

import android.view.View;
import android.view.ViewGroup;

/**
 * The view that a page scroll handle sits in and drives: the handle adds itself to it, follows
 * its direction and size, and moves its pages to the handle's position (0..1).
 */
public interface ScrollHandleParent
{
    boolean isSwipeVertical();

    boolean documentFitsView();

    int getPageCount();

    void stopFling();

    void setPositionOffset(float ratio);

    boolean isScrollEnabled();

    boolean isIdle();

    int getWidth();

    int getHeight();

    void addView(View child, ViewGroup.LayoutParams params);

    void removeView(View child);
}
