/*
 * Both a Kotlin callback and a Runnable that performs one of five viewer actions picked by kind,
 * so the same object can be called directly or posted to a handler. Kind 0 switches the viewer
 * into search: it hides the main and edit toolbars, menus, bars, bottom bar and the PDF view's
 * slide and scroll handle, sets the view mode to SEARCH, then opens the search panel with an
 * empty, focused input and the soft keyboard. Kinds 1 and 3 show the page number, 2 refreshes the
 * toolbar, and any other value clears the dialog flag.
 */
package app.dispatch2;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;
import all.documentreader.filereader.office.viewer.wps.pdf.view.InterceptBackEventEditText;
import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper;
import all.documentreader.filereader.office.viewer.wps.pdf.helper.PdfSearchPanel;

import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.core2.AppHelper;
import app.filedata.PrefStore;
import app.util3.StatusBarUtils;
import app.util4.CommonUtils;

public final class EditModeTask implements kotlin.jvm.functions.Function0<Object>, Runnable {
    public final int kind;
    public final JaldeTro2Activity activity;

    public EditModeTask(int kind, JaldeTro2Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    /** Posted through setEditMode, it runs the same step as invoke. */
    @Override
    public final void run() {
        invoke();
    }

    @Override
    public final Object invoke() {
        JaldeTro2Activity activity = this.activity;
        switch (kind) {
            case 0:
                // Popups are dismissed first, whether or not search is available.
                activity.dismissPopups();
                // When searchReady is false, only a log entry is written and none of the UI
                // changes happen.
                if (activity.searchReady) {
                    // Unless the preference store reports itself locked, search is marked enabled
                    // and its new badge hidden; this runs even if searchDisabled then blocks
                    // entering search.
                    if (!PrefStore.provider.get(activity).isLocked()) {
                        PrefStore.provider.get(activity).markEnabled();
                        View view = activity.searchNewBadge;
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                    CommonUtils.logView(AppHelper.decodeString("", ""));
                    // searchDisabled stops the mode switch only after the badge and log steps have
                    // already run.
                    if (!activity.searchDisabled) {
                        // searchMode is set before the toolbars are swapped, so it is already true
                        // while the rest of this branch runs.
                        activity.searchMode = true;
                        View view2 = activity.mainToolbar;
                        if (view2 != null) {
                            view2.setVisibility(View.GONE);
                        }
                        View view3 = activity.searchToolbar;
                        if (view3 != null) {
                            view3.setVisibility(View.VISIBLE);
                        }
                        View view4 = activity.editToolbar;
                        if (view4 != null) {
                            view4.setVisibility(View.GONE);
                        }
                        // Menus are hidden along with the toolbars; both arguments are false.
                        activity.setMenusVisible(false, false);
                        PdfViewWrapper pdfViewWrapper = activity.pdfViewWrapper;
                        // The PDF view's slide is forced hidden and its scroll handle turned off
                        // while searching; each is skipped when the wrapper is null.
                        if (pdfViewWrapper != null) {
                            pdfViewWrapper.setSlideForceHide(true);
                        }
                        PdfViewWrapper pdfViewWrapper2 = activity.pdfViewWrapper;
                        if (pdfViewWrapper2 != null) {
                            pdfViewWrapper2.setScrollHandleVisible(false);
                        }
                        activity.setBarsVisible(false);
                        View view5 = activity.bottomBar;
                        if (view5 != null) {
                            view5.setVisibility(View.GONE);
                        }
                        // SEARCH is assigned only when the mode differs, which leaves the same
                        // result either way.
                        JaldeTro2Activity.ViewMode viewMode = activity.viewMode;
                        if (viewMode != JaldeTro2Activity.ViewMode.SEARCH) {
                            activity.viewMode = JaldeTro2Activity.ViewMode.SEARCH;
                        }
                        PdfSearchPanel pdfSearchPanel = activity.pdfSearchPanel;
                        if (pdfSearchPanel != null) {
                            View view6 = pdfSearchPanel.searchPanel;
                            if (view6 != null) {
                                view6.setVisibility(View.VISIBLE);
                            }
                            TextView textView = pdfSearchPanel.searchInput;
                            if (textView != null) {
                                // The input text is cleared before focus is requested, so each
                                // search opens empty.
                                textView.setText("");
                                pdfSearchPanel.searchInput.requestFocus();
                            }
                            // The input method service is looked up through the search panel's own
                            // activity reference, not the task's activity.
                            InputMethodManager inputMethodManager = (InputMethodManager) pdfSearchPanel.activity.getSystemService(AppHelper.decodeString("", ""));
                            if (inputMethodManager != null) {
                                InterceptBackEventEditText interceptBackEventEditText = pdfSearchPanel.searchInput;
                                if (interceptBackEventEditText != null) {
                                    // A flags value of 0 asks for the keyboard on the search input
                                    // with no extra options.
                                    inputMethodManager.showSoftInput(interceptBackEventEditText, 0);
                                }
                            }
                            // Only on API levels 28, 29 and 30 is the navigation bar shown
                            // explicitly through StatusBarUtils; other levels skip this step.
                            int i = Build.VERSION.SDK_INT;
                            if (i == 30 || i == 29 || i == 28) {
                                StatusBarUtils.showNavigationBar(pdfSearchPanel.activity);
                            }
                        }
                    }
                } else {
                    CommonUtils.logView(AppHelper.decodeString("", ""));
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                activity.showPageNumber();
                return kotlin.Unit.INSTANCE;
            case 2:
                activity.refreshToolbar();
                return kotlin.Unit.INSTANCE;
            case 3:
                // Kind 3 does exactly what kind 1 does.
                activity.showPageNumber();
                return kotlin.Unit.INSTANCE;
            default:
                activity.dialogShowing = false;
                return kotlin.Unit.INSTANCE;
        }
    }
}
