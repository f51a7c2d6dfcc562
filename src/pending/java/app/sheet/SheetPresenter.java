/*
 * Controller for one spreadsheet reader session that ties a ReaderSession, a Spreadsheet and its
 * ExcelView together. The host sends integer event codes to handleEvent and integer query codes to
 * getProperty. Work that touches the UI is mostly posted to the spreadsheet's message queue, and
 * each posted body checks the disposed flag again when it runs. dispose sets that flag first and
 * then detaches the object graph under the ExcelView, nulling references from the outside in, so
 * runnables already queued become no-ops. The remaining accessors return parts of the session
 * (activity, callback, options, error hub) straight from appContext.
 */
package app.sheet;

import app.core2.FileDao;

import app.sheet.header.ColumnHeader;
import app.sheet.header.HeaderManager;
import app.sheet.header.HeaderPane;
import app.sheet.header.RowHeader;
import app.sheet.header.ViewportHolder;

import app.tasks4.TaskHelper;

import app.view.gesture.ScrollTimer;

import control.Logger2;

import common.PerfLogHolder;

import util.CollectionUtils;

import settings.ReaderOptions;

import model.Workbook;

import link.Hyperlink;

import drag.DragState;
import shape.ShapePayload;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import java.util.List;
import java.util.Vector;

import lib.android.wps.ss.control.ExcelView;
import lib.android.wps.ss.control.Spreadsheet;
import lib.android.wps.system.PageControl;
import lib.android.wps.system.ReaderUiCallback;
import lib.android.wps.system.ReaderSession;
import lib.android.wps.system.ErrorHub;

public final class SheetPresenter extends Logger2 {

    public ReaderSession appContext;
    public Spreadsheet spreadsheet;
    public ExcelView excelView;
    /**
     * Only dispose sets this, and nothing here clears it again; handleEvent and every posted
     * lambda test it, so nothing runs against a torn-down view.
     */
    public boolean disposed;

    public SheetPresenter() {
        super(0);
    }

    @Override
    public final void dispose() {
        // Set before any teardown, so runnables already posted to the spreadsheet see it and
        // return instead of reading fields that are about to be nulled.
        disposed = true;

        final ExcelView excelView = this.excelView;
        if (excelView != null) {
            // Links are cut in both directions (view to control here, spreadsheet to view and
            // control below), so neither side keeps the other reachable through these fields.
            excelView.control = null;
            final Spreadsheet spreadsheet = excelView.spreadsheet;
            if (spreadsheet != null) {
                spreadsheet.workbook = null;
                spreadsheet.excelView = null;
                spreadsheet.control = null;
                spreadsheet.eventManage = null;
                // Each nested object is read into a local before its owner's field is nulled, so
                // its children can still be cleared after the parent drops it.
                final HeaderManager headerManager = spreadsheet.headerManager;
                if (headerManager != null) {
                    headerManager.owner = null;
                    headerManager.listener = null;
                    final RowHeader rowHeader = headerManager.rowHeader;
                    if (rowHeader != null) {
                        rowHeader.owner = null;
                        rowHeader.paint = null;
                    }
                    final ColumnHeader columnHeader = headerManager.columnHeader;
                    if (columnHeader != null) {
                        columnHeader.owner = null;
                        columnHeader.paint = null;
                    }
                    final HeaderPane headerPane = headerManager.headerPane;
                    if (headerPane != null) {
                        headerPane.canvas = null;
                        final ViewportHolder viewportHolder = headerPane.viewportHolder;
                        if (viewportHolder != null) {
                            viewportHolder.view = null;
                            headerPane.viewportHolder = null;
                        }
                        headerPane.scrollState = null;
                        if (headerPane.pending != null) {
                            headerPane.pending = null;
                        }
                        final TaskHelper taskHelper = headerPane.taskHelper;
                        if (taskHelper != null) {
                            // The casts only fix the static type for the comparison; a non-null
                            // field is nulled and a null one stays null.
                            if ((DragState) taskHelper.state != null) {
                                taskHelper.state = null;
                            }
                            if ((ShapePayload) taskHelper.payload != null) {
                                taskHelper.payload = null;
                            }
                            headerPane.taskHelper = null;
                        }
                        headerPane.renderer = null;
                        headerPane.listener = null;
                        if (headerPane.overlay != null) {
                            headerPane.overlay = null;
                        }
                        headerManager.headerPane = null;
                    }
                    final FileDao dao = headerManager.dao;
                    if (dao != null) {
                        dao.cache = null;
                        dao.store = null;
                        dao.index = null;
                        headerManager.dao = null;
                    }
                    if (headerManager.cache != null) {
                        headerManager.cache = null;
                    }
                    if (headerManager.renderer != null) {
                        headerManager.renderer = null;
                    }
                    if (headerManager.overlay != null) {
                        headerManager.overlay = null;
                    }
                    if (headerManager.pending != null) {
                        // The collection is emptied before the reference is dropped, so any other
                        // holder of the same collection also sees it empty.
                        headerManager.pending.clear();
                        headerManager.pending = null;
                    }
                    headerManager.selection = null;
                    headerManager.frame = null;
                    headerManager.callback = null;
                    spreadsheet.headerManager = null;
                }
                final BaseListAdapter baseListAdapter = spreadsheet.listAdapter;
                if (baseListAdapter != null) {
                    baseListAdapter.items = null;
                    baseListAdapter.listener = null;
                    baseListAdapter.header = null;
                    baseListAdapter.footer = null;
                    // A scroller that is still moving is stopped before it is released, so no
                    // fling keeps stepping; a finished scroller is just dropped.
                    if (baseListAdapter.scroller != null && !baseListAdapter.scroller.isFinished()) {
                        baseListAdapter.scroller.abortAnimation();
                    }
                    baseListAdapter.scroller = null;
                    baseListAdapter.touchState = null;
                    if (baseListAdapter.headerView != null) {
                        baseListAdapter.headerView = null;
                    }
                    if (baseListAdapter.footerView != null) {
                        baseListAdapter.footerView = null;
                    }
                    final ScrollTimer scrollTimer = baseListAdapter.scrollTimer;
                    if (scrollTimer != null) {
                        // The timer is cancelled and purged only while timerActive is set, and the
                        // flag is then reset; the reference is dropped in both cases.
                        if (scrollTimer.timerActive) {
                            scrollTimer.timer.cancel();
                            scrollTimer.timer.purge();
                            scrollTimer.timerActive = false;
                        }
                        scrollTimer.timer = null;
                        scrollTimer.controller = null;
                        baseListAdapter.scrollTimer = null;
                    }
                    spreadsheet.listAdapter = null;
                }
                if (spreadsheet.targetHolder != null) {
                    spreadsheet.targetHolder.target = null;
                    spreadsheet.targetHolder = null;
                }
            }
            // This runs whenever excelView exists, even if it had no spreadsheet attached.
            excelView.sheetBar = null;
        }
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void handleEvent(int eventType, final Object data) {
        // Events that arrive after dispose are dropped outright; the locals below give each case
        // one snapshot of the fields.
        if (disposed) return;

        final ExcelView excelView = this.excelView;
        final Spreadsheet spreadsheet = this.spreadsheet;
        final ReaderSession appContext = this.appContext;

        switch (eventType) {
            // Builds the spreadsheet and then its sheet bar; an exception from either step goes to
            // the session's error handler, called with false, instead of propagating.
            case 19:
                if (this.excelView != null) {
                    try {
                        PerfLogHolder.instance.get().log("begin_add_excel_view");
                        excelView.spreadsheet.init();
                        excelView.initSheetBar();
                    } catch (Exception e) {
                        excelView.control.appContext.errorHub.getErrorHandler().handle(false, e);
                    }
                }
                break;

            case -268435456:
                // postInvalidate can be called from any thread; the redraw itself happens later on
                // the UI thread.
                if (this.spreadsheet != null) this.spreadsheet.postInvalidate();
                break;

            case 268435458:
                // Copies the active cell's text to the system clipboard, reached through the host
                // activity.
                if (spreadsheet != null) {
                    ((ClipboardManager) appContext.uiCallback.getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE))
                            .setText(spreadsheet.getActiveCellContent());
                }
                break;

            case 536870914:
                if (spreadsheet != null) {
                    ErrorHub errorHub = appContext.errorHub;
                    String activeCellContent = spreadsheet.getActiveCellContent();
                    Activity activity = this.appContext.uiCallback.getActivity();
                    // getClass here only fails fast with NullPointerException when the hub is
                    // null; the share itself goes through the static shareText.
                    errorHub.getClass();
                    ErrorHub.shareText(activity, activeCellContent);
                }
                break;

            case 26:
                // Runs only when the spreadsheet is attached to a parent. data is cast to Boolean
                // inside the posted body, which is skipped if dispose has run or the callback is
                // gone.
                if (spreadsheet != null && spreadsheet.getParent() != null) {
                    spreadsheet.post(() -> {
                        if (!disposed) {
                            ReaderUiCallback uiCallback = this.appContext.uiCallback;
                            if (uiCallback != null) {
                                uiCallback.onStatusChanged((Boolean) data);
                            }
                        }
                    });
                }
                break;

            case 27:
                // Uses the same attach test as event 26, but here a detached view does not drop
                // the work. In both branches the body reads data as a List and checks the
                // callback.
                if (spreadsheet != null && spreadsheet.getParent() != null) {
                    spreadsheet.post(() -> {
                        if (!disposed) {
                            ReaderUiCallback uiCallback = this.appContext.uiCallback;
                            if (uiCallback != null) {
                                List<?> list = (List<?>) data;
                                uiCallback.getClass();
                            }
                        }
                    });
                } else {
                    // Without an attached view the same work runs on a background thread.
                    new Thread() {
                        @Override
                        public void run() {
                            if (!disposed) {
                                ReaderUiCallback uiCallback = SheetPresenter.this.appContext.uiCallback;
                                if (uiCallback != null) {
                                    List<?> list = (List<?>) data;
                                    uiCallback.getClass();
                                }
                            }
                        }
                    }.start();
                }
                break;

            case 536870942:
                if (spreadsheet != null) spreadsheet.refreshState();
                break;

            case 536870920:
                if (spreadsheet != null && excelView != null) {
                    // The link comes from data when data is a Hyperlink, otherwise from the active
                    // cell; if neither gives one, nothing happens.
                    Hyperlink hyperlink = (data instanceof Hyperlink) ? (Hyperlink) data : null;
                    if (hyperlink == null) hyperlink = spreadsheet.getActiveCellHyperlink();

                    if (hyperlink != null) {
                        try {
                            int type = hyperlink.type;
                            // Type 2 jumps inside the workbook, types 1 and 3 go to the host's
                            // openHyperlink, and any other type reports a message through
                            // dispatchEvent 17. An exception in any branch is caught and ignored.
                            if (type == 2) {
                                // Internal link of the form Sheet!Cell
                                String address = hyperlink.address;
                                int index = address.indexOf("!");
                                // For "'Sales Q1'!C4", index points at the '!', so sheetName
                                // becomes "Sales Q1" once the quotes are removed and cell becomes
                                // "C4". If there is no '!', indexOf gives -1 and substring throws
                                // into the catch below.
                                String sheetName = address.substring(0, index).replace("'", "");
                                String cell = address.substring(index + 1, address.length());
                                int row = CollectionUtils.parseRow(cell);
                                int col = CollectionUtils.parseColumn(cell);

                                // The active cell gets the parsed values unchanged, and the sheet
                                // is shown only after that.
                                spreadsheet.getWorkbook().getSheet(sheetName).setActiveCell(row, col);

                                excelView.showSheet(sheetName);

                                // row and col are decreased by one (which also changes the locals)
                                // and floored at 0 for scrolling only: a parsed (5, 2) scrolls to
                                // (4, 1), and (0, 0) scrolls to (0, 0).
                                int nx = row -= 1;
                                if (nx < 0) nx = 0;
                                int ny = col -= 1;
                                if (ny < 0) ny = 0;

                                spreadsheet.getSheetView().scrollToCell(nx, ny);
                                // The host is notified with command 20 before the redraw is
                                // queued.
                                this.appContext.uiCallback.dispatchCommand(20, null);
                                spreadsheet.postInvalidate();
                            } else if (type == 3 || type == 1) {
                                ReaderUiCallback uiCallback = this.appContext.uiCallback;
                                if (uiCallback != null) {
                                    uiCallback.openHyperlink(hyperlink.address);
                                }
                            } else {
                                appContext.dispatchEvent(17, "not supported hyperlink!");
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                break;

            case 536870921:
                // Stops a reader that is still running; does nothing when there is none.
                if (appContext.reader != null) appContext.reader.abortReader();
                break;

            case 536870925:
                // Scrolls by minus one view height plus 10 pixels, so a 1000-pixel-tall view sends
                // -990. Afterwards a TaskRunnable and then a refresh are queued, in that order.
                if (spreadsheet != null && spreadsheet.getEventManage() != null) {
                    spreadsheet.getEventManage().onScroll(null, null, 0.0F,
                            -spreadsheet.getHeight() + 10);
                    if (this.spreadsheet != null) {
                        // Posted with this presenter as its target and id 0, which run handles in
                        // its default branch.
                        this.spreadsheet.post(new TaskRunnable(this, 0));
                    }
                    spreadsheet.post(() -> {
                        if (!disposed) scheduleRefresh();
                    });
                }
                break;

            case 536870926:
                // Mirrors the case above with a positive distance: a 1000-pixel-tall view sends
                // 990.
                if (spreadsheet != null && spreadsheet.getEventManage() != null) {
                    spreadsheet.getEventManage().onScroll(null, null, 0.0F,
                            spreadsheet.getHeight() - 10);
                    if (this.spreadsheet != null) {
                        this.spreadsheet.post(new TaskRunnable(this, 0));
                    }
                    spreadsheet.post(() -> {
                        if (!disposed) scheduleRefresh();
                    });
                }
                break;

            case 536870919:
                scheduleRefresh();
                break;

            case 536870917:
                if (spreadsheet != null) {
                    // data[0] is divided by 10000, so 15000 becomes a zoom of 1.5F; an empty array
                    // or null data throws here.
                    spreadsheet.setZoom(((int[]) data)[0] / 10000.0F);
                    spreadsheet.post(() -> {
                        if (!disposed) {
                            this.appContext.uiCallback.getClass();
                            scheduleRefresh();
                        }
                    });
                }
                break;

            case 22:
                // The back press reaches the host activity only in an editable session, and only
                // when both the callback and its activity exist.
                if (appContext.editable) {
                    if (appContext.uiCallback != null && appContext.uiCallback.getActivity() != null) {
                        this.appContext.uiCallback.getActivity().onBackPressed();
                    }
                }
                break;

            case 1073741825:
                if (this.excelView != null) {
                    ExcelView ev = this.excelView;
                    Integer index = (Integer) data;
                    // data is the sheet index. If the sheet bar is showing, its tab is selected
                    // directly with false; otherwise the host receives command 1073741828 with the
                    // same index.
                    ev.spreadsheet.showSheetAt(index);
                    if (ev.sheetBarShown) {
                        ev.sheetBar.selectTab(index, false);
                    } else {
                        ev.control.appContext.uiCallback.dispatchCommand(1073741828, index);
                    }
                }
                // This runs even when excelView is null. The getClass call throws
                // NullPointerException if data is null, before onSheetChanged is reached.
                ReaderUiCallback uiCallback = this.appContext.uiCallback;
                if (uiCallback != null) {
                    ((Integer) data).getClass();
                    uiCallback.onSheetChanged();
                }
                break;

            case 1073741829:
                if (excelView != null) {
                    // Once the flag is off, later sheet switches (event 1073741825) take the
                    // host-command path instead of selecting a tab.
                    excelView.sheetBarShown = false;
                    excelView.removeView(excelView.sheetBar);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final Object getProperty(int query) {
        // Every query returns null while no spreadsheet is bound, and codes not listed below also
        // return null.
        if (spreadsheet == null) return null;

        Object result = null;

        switch (query) {
            case 536870917:
                result = spreadsheet.getZoom();
                break;

            case 536870918:
                result = spreadsheet.getFitZoom();
                break;

            case 536870923:
                result = spreadsheet.getSheetCount();
                break;

            case 536870924:
                result = spreadsheet.getCurrentSheetNumber();
                break;

            case 536870936:
            // Both codes are recognised but answer null.
            case 536870928:
                result = null;
                break;

            case 1073741826:
                // Adds one string per entry of workbook.pages, taking each text from
                // getParagraph(i); a missing workbook or null pages list yields an empty Vector,
                // never null.
                Vector<String> vector = new Vector<>();
                Workbook workbook = spreadsheet.getWorkbook();
                if (workbook != null) {
                    int rowCount = workbook.pages == null ? 0 : workbook.pages.size();
                    for (int i = 0; i < rowCount; i++) {
                        vector.add(workbook.getParagraph(i).text);
                    }
                }
                result = vector;
                break;

            case 1073741827:
                throw null;
        }

        return result;
    }

    @Override
    public final byte getType() {
        return 1;
    }

    @Override
    public final PageControl getSheet() {
        return spreadsheet;
    }

    @Override
    public final View getView() {
        return excelView;
    }

    @Override
    public final int getCurrentIndex() {
        // Delegates straight to excelView with no null check, so excelView must be assigned.
        return excelView.getCurrentViewIndex();
    }

    @Override
    public final boolean isEditable() {
        return appContext.editable;
    }

    @Override
    public final Activity getActivity() {
        // Requires appContext and its uiCallback to be non-null; the other session accessors below
        // likewise require appContext.
        return appContext.uiCallback.getActivity();
    }

    @Override
    public final ReaderUiCallback getHost() {
        return appContext.uiCallback;
    }

    @Override
    public final ReaderOptions getOptions() {
        return appContext.options;
    }

    @Override
    public final ErrorHub getUtils() {
        return appContext.errorHub;
    }

    /**
     * Called directly for event 536870919 and also from lambdas posted after scrolling and
     * zooming, so those paths queue a second runnable behind the first. It does nothing while no
     * spreadsheet is bound.
     */
    public final void scheduleRefresh() {
        if (spreadsheet != null) {
            spreadsheet.post(() -> {
                if (!disposed) {
                    // only verifies that the host callback is still present
                    appContext.uiCallback.getClass();
                }
            });
        }
    }
}
