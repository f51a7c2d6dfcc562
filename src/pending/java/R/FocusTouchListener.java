/*
 * Touch listener with three behaviors chosen by kind, each casting target to a different type.
 * Kind 0 applies edit-text scroll handling on the uninstall feedback screen and leaves the event
 * unconsumed. Kind 1 returns the result of InMobiAdActivity.c. Other kinds turn a touch over a
 * font picker list into a font selection. The touch y is mapped to a row, the adapter marks that
 * row selected, and the view scrolls to that font by name.
 */
package R;

import all.documentreader.filereader.office.viewer.pages.UninstallFeedbackActivity;

import android.lib.fendaren.views.JaldeTroFontsManagerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui3.LetterAdapter;
import math.MathUtils;

import com.inmobi.ads.rendering.InMobiAdActivity;

import java.util.ArrayList;

public final class FocusTouchListener implements View.OnTouchListener {
    /**
     * Must be an AppCompatEditText for kind 0, an InMobiAdActivity for kind 1 and a
     * JaldeTroFontsManagerView for any other kind.
     */
    public final KeyEvent.Callback target;

    public final int kind;

    public FocusTouchListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        RecyclerView.LayoutManager layoutManager = null;
        Integer num = null;
        // Stays true, so the default branch consumes down, move and up events.
        boolean _ret = true;
        KeyEvent.Callback target = this.target;
        switch (kind) {
            case 0:
                UninstallFeedbackActivity.Companion companion = UninstallFeedbackActivity.Companion;
                if (view != null) {
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (motionEvent != null) {
                    // The low byte is the masked action: 2 is a move, on which focus is dropped,
                    // and 1 is an up, on which focus returns and the parent may intercept again.
                    num = motionEvent.getAction() & 0xff;
                }
                AppCompatEditText _inTouchEditText = (AppCompatEditText) target;
                if (num != null && num == 2) {
                    _inTouchEditText.setFocusable(false);
                } else if (num != null && num == 1) {
                    _inTouchEditText.setFocusable(true);
                    _inTouchEditText.setFocusableInTouchMode(true);
                    if (view != null) {
                        ViewParent parent2 = view.getParent();
                        if (parent2 != null) {
                            parent2.requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            case 1:
                return InMobiAdActivity.c((InMobiAdActivity) target, view, motionEvent);
            default:
                int defaultStyle = JaldeTroFontsManagerView.defaultStyle;
                int action = motionEvent.getAction();
                // An up is consumed without a selection. A down or a move selects and is consumed.
                // Any other action, such as cancel, returns false.
                if (action == 1) {
                    return _ret;
                }
                if (action == 0 || action == 2) {
                    float y = motionEvent.getY();
                    JaldeTroFontsManagerView _view = (JaldeTroFontsManagerView) target;
                    RecyclerView recyclerView = _view.fontPickerView;
                    if (recyclerView != null) {
                        layoutManager = recyclerView.getLayoutManager();
                    }
                    // Only a LinearLayoutManager is handled. If the list is null or uses another
                    // manager, the touch is still consumed but nothing is selected.
                    LinearLayoutManager layoutManager2 = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                    if (layoutManager2 != null) {
                        float height = recyclerView != null ? recyclerView.getHeight() : 0.0f;
                        int paddingTop = recyclerView != null ? recyclerView.getPaddingTop() : 0;
                        int paddingBottom = recyclerView != null ? recyclerView.getPaddingBottom() : 0;
                        // This is the content height between the paddings. Dividing it by the
                        // number of names gives one row's height, assuming all rows are the same
                        // height.
                        float f5 = (height - paddingTop) - paddingBottom;
                        ArrayList<String> names = _view.fontNames;
                        // Map the touch position to an entry index
                        int clampedIndex = MathUtils.clamp((int) ((y - paddingTop) / (f5 / names.size())), 0, names.size() - 1);
                        if (clampedIndex < names.size()) {
                            String fontName = names.get(clampedIndex);
                            LetterAdapter adapter = _view.fontRepository;
                            if (adapter != null) {
                                adapter.setSelectedPosition(clampedIndex);
                            }

                            int itemPosition = clampedIndex;

                            View itemView = layoutManager2.findViewByPosition(itemPosition);
                            if (itemView != null) {
                                itemView.getTop();
                                itemView.getHeight();
                                if (recyclerView != null) {
                                    recyclerView.getY();
                                } else if (recyclerView != null) {
                                    recyclerView.getTop();
                                }
                            } else if (recyclerView != null) {
                                recyclerView.getY();
                            } else if (recyclerView != null) {
                                recyclerView.getTop();
                            }

                            // The selection shown by the adapter uses the index, while the scroll
                            // uses the font name read at that index.
                            _view.scrollToFont(fontName);
                        }
                    }
                    break;
                }
                return false;
        }
        return _ret;
    }

}
