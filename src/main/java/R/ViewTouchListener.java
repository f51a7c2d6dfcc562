/*
 * Touch listener whose behaviour and target type are chosen by type. Type 0 treats the target as
 * an AppCompatEditText inside a scrolling parent. Type 5 treats it as an ObvaLiaActivity whose
 * adapters highlight while a finger is down. Any other value treats it as an AbstractListPopup
 * that timestamps presses. A target of the wrong type throws ClassCastException at the cast. Type
 * 0 tolerates a null view and event, while type 5 and the default call motionEvent directly.
 */
package R;

import all.documentreader.filereader.office.viewer.pages.All2RateFeedbackActivity;
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatEditText;

import adjust.AdjustPageAdapter;
import adjust.CropPagerAdapter;

import app.pages.decor.AbstractListPopup;


import logging.Logger2;

public final class ViewTouchListener implements View.OnTouchListener {
    public final int type;
    public final Object target;

    public ViewTouchListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled;
        switch (this.type) {
            case 0:
                All2RateFeedbackActivity.Companion companion = All2RateFeedbackActivity.companion;
                // Every event first asks the parent not to intercept, so a scrolling container
                // does not take drags meant for the text field.
                if (view != null) {
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                // Masking with 255 keeps only the action code and drops the pointer index bits; 2
                // is ACTION_MOVE and 1 is ACTION_UP.
                Integer maskedAction = motionEvent != null ? Integer.valueOf(motionEvent.getAction() & 255) : null;
                AppCompatEditText editText = (AppCompatEditText) this.target;
                // Moving makes the field unfocusable, so a drag does not take focus. Lifting the
                // finger restores focusability and lets the parent intercept again. Every path
                // returns false, so the view still handles the event itself.
                if (maskedAction == null || maskedAction.intValue() != 2) {
                    if (maskedAction != null && maskedAction.intValue() == 1) {
                        if (editText != null) {
                            editText.setFocusable(true);
                        }
                        if (editText != null) {
                            editText.setFocusableInTouchMode(true);
                        }
                        if (view != null) {
                            ViewParent parent = view.getParent();
                            if (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(false);
                                return false;
                            }
                            return false;
                        }
                        return false;
                    }
                    return false;
                }
                if (editText != null) {
                    editText.setFocusable(false);
                    return false;
                }
                return false;
            case 5:
                ObvaLiaActivity.Launcher launcher = ObvaLiaActivity.Launcher;
                int adjustAction = motionEvent.getAction();
                ObvaLiaActivity obvaLiaActivity = (ObvaLiaActivity) this.target;
                // 0 is ACTION_DOWN, while 1 and 3 are ACTION_UP and ACTION_CANCEL; any other
                // action returns false and is left to the views.
                if (adjustAction != 0) {
                    if (adjustAction != 1 && adjustAction != 3) {
                        return false;
                    }
                    // Releasing clears both highlight flags and consumes the event. Each adapter
                    // refreshes only its one affected item, and only when its flag actually
                    // changes.
                    handled = true;
                    AdjustPageAdapter adjustPageAdapter = obvaLiaActivity.pageAdapter;
                    if (adjustPageAdapter != null && adjustPageAdapter.selectionActive) {
                        adjustPageAdapter.selectionActive = false;
                        adjustPageAdapter.notifyItemChanged(adjustPageAdapter.selectedIndex);
                    }
                    CropPagerAdapter cropPagerAdapter = obvaLiaActivity.thumbnailAdapter;
                    if (cropPagerAdapter == null || !cropPagerAdapter.isFullMoving) {
                        return handled;
                    }
                    cropPagerAdapter.isFullMoving = false;
                    cropPagerAdapter.notifyItemChanged(cropPagerAdapter.activePosition);
                    return handled;
                }
                // Pressing sets both flags, redraws the selected page and the active thumbnail,
                // and also consumes the event.
                AdjustPageAdapter adjustPageAdapter = obvaLiaActivity.pageAdapter;
                if (adjustPageAdapter != null && !adjustPageAdapter.selectionActive) {
                    adjustPageAdapter.selectionActive = true;
                    adjustPageAdapter.notifyItemChanged(adjustPageAdapter.selectedIndex);
                }
                CropPagerAdapter cropPagerAdapter = obvaLiaActivity.thumbnailAdapter;
                if (cropPagerAdapter != null && !cropPagerAdapter.isFullMoving) {
                    cropPagerAdapter.isFullMoving = true;
                    cropPagerAdapter.notifyItemChanged(cropPagerAdapter.activePosition);
                }
                handled = true;
                return handled;
            default:
                if (motionEvent.getAction() == 0) {
                    AbstractListPopup abstractListPopup = (AbstractListPopup) this.target;
                    // On ACTION_DOWN the press time is stored, and skipNextShow is set when it
                    // falls within 50 ms of lastShownAt in either direction. Shown at 1000 and
                    // pressed at 1030 gives 30, so true; pressed at 1080 gives 80, so false.
                    long currentTimeMillis = System.currentTimeMillis();
                    abstractListPopup.lastDismissedAt = currentTimeMillis;
                    abstractListPopup.skipNextShow = Math.abs(currentTimeMillis - abstractListPopup.lastShownAt) < 50;
                    return false;
                }
                return false;
        }
    }
}
