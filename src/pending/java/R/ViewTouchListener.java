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

import com.inmobi.ads.rendering.InMobiAdActivity;
import com.inmobi.media.Y3_2;
import com.my.target.j0;
import com.my.target.s6_2;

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
                if (view != null) {
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                Integer maskedAction = motionEvent != null ? Integer.valueOf(motionEvent.getAction() & 255) : null;
                AppCompatEditText editText = (AppCompatEditText) this.target;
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
            case 1:
                return InMobiAdActivity.a((InMobiAdActivity) this.target, view, motionEvent);
            case 2:
                return Y3_2.b((Y3_2) this.target, view, motionEvent);
            case 3:
                j0.e_2 bannerGestureDetector = (j0.e_2) this.target;
                int bannerFlag = j0.g;
                int action = motionEvent.getAction();
                View detectorView;
                if (action != 0) {
                    if (action != 1) {
                        if (action == 2 && (detectorView = bannerGestureDetector.a) != null) {
                            float x = motionEvent.getX();
                            float y = motionEvent.getY();
                            boolean inside = x >= 0.0f && x <= ((float) detectorView.getWidth()) && y >= 0.0f && y <= ((float) detectorView.getHeight());
                            if (inside) {
                                bannerGestureDetector.onTouchEvent(motionEvent);
                            }
                        }
                    } else if (bannerGestureDetector.b != null) {
                        Logger2.log(null, "BannerWebView$ViewGestureDetector: Gestures - user clicked");
                        ((j0) bannerGestureDetector.b.b).e = true;
                    } else {
                        Logger2.log(null, "BannerWebView$ViewGestureDetector: View's onUserClick() is not registered");
                    }
                } else {
                    bannerGestureDetector.onTouchEvent(motionEvent);
                }
                return false;
            case 4:
                s6_2.b_2 mraidGestureDetector = (s6_2.b_2) this.target;
                int mraidFlag = s6_2.g;
                int mraidAction = motionEvent.getAction();
                View mraidView;
                if (mraidAction != 0) {
                    if (mraidAction != 1) {
                        if (mraidAction == 2 && (mraidView = mraidGestureDetector.a) != null) {
                            float x2 = motionEvent.getX();
                            float y2 = motionEvent.getY();
                            boolean mraidInside = x2 >= 0.0f && x2 <= ((float) mraidView.getWidth()) && y2 >= 0.0f && y2 <= ((float) mraidView.getHeight());
                            if (mraidInside) {
                                mraidGestureDetector.onTouchEvent(motionEvent);
                            }
                        }
                    } else if (mraidGestureDetector.b != null) {
                        Logger2.log(null, "MraidWebView$ViewGestureDetector: Gestures - user clicked");
                        ((s6_2) mraidGestureDetector.b.b).e = true;
                    } else {
                        Logger2.log(null, "MraidWebView$ViewGestureDetector: View's onUserClick() is not registered");
                    }
                } else {
                    mraidGestureDetector.onTouchEvent(motionEvent);
                }
                return false;
            case 5:
                ObvaLiaActivity.Launcher launcher = ObvaLiaActivity.Launcher;
                int adjustAction = motionEvent.getAction();
                ObvaLiaActivity obvaLiaActivity = (ObvaLiaActivity) this.target;
                if (adjustAction != 0) {
                    if (adjustAction != 1 && adjustAction != 3) {
                        return false;
                    }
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
                    long currentTimeMillis = System.currentTimeMillis();
                    abstractListPopup.lastDismissedAt = currentTimeMillis;
                    abstractListPopup.skipNextShow = Math.abs(currentTimeMillis - abstractListPopup.lastShownAt) < 50;
                    return false;
                }
                return false;
        }
    }
}
