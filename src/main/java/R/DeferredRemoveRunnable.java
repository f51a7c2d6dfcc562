/*
 * Runs one of three deferred UI updates, chosen by kind, against a target cast from the
 * KeyEvent.Callback field. Kinds 0 and 1 remove the first entry of type 100 from the added-file
 * list screen or the file list screen. When flag is set, they also tell the RecyclerView adapter
 * which position was removed. They log any Throwable raised while doing so. Any other kind
 * rebuilds a WPS page viewer's vertical scroll handle: it detaches the old handle, creates a new
 * one with flag, and copies the viewer's stored page, scroll and visibility state into it.
 */
package R;

import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity;
import all.documentreader.filereader.office.viewer.pages.FileListActivity;
import all.documentreader.filereader.office.viewer.wps.wps.scroll.WPSScrollHandle;
import all.documentreader.filereader.office.viewer.wps.wps.scroll.WPSViewerScrollHandleInter;
import all.documentreader.filereader.office.viewer.wps.wps.scroll.SwipeVerticalScrollHandle;

import android.content.Context;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import scrollhandle.ScrollHandleParent;

import lib.android.wps.system.beans.pagelist.APageListView;

public final class DeferredRemoveRunnable implements Runnable {
    /**
     * Must be an AddedFileListActivity for kind 0, a FileListActivity for kind 1 and a
     * WPSViewerScrollHandleInter for any other kind. The cast happens outside the try blocks.
     */
    public final KeyEvent.Callback target;

    /**
     * For kinds 0 and 1 this decides whether the adapter is notified. For other kinds it is passed
     * to the new SwipeVerticalScrollHandle.
     */
    public final boolean flag;

    public final int kind;

    public DeferredRemoveRunnable(KeyEvent.Callback target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        int index;
        int position = 0;
        boolean flag0 = this.flag;
        KeyEvent.Callback callback = this.target;
        switch (kind) {
            case 0: {
                AddedFileListActivity activity = (AddedFileListActivity) callback;
                AddedFileListActivity.Companion launcher = all.documentreader.filereader.office.viewer.pages.AddedFileListActivity.LAUNCHER;
                try {
                    // Remove the first entry whose kind is 100
                    int length = activity.fileList.size();
                    // The scan stops at the first match, so each run removes at most one entry
                    // even if several have type 100. With no match, index stays -1 and the list is
                    // left alone.
                    position = 0;
                    while (true) {
                        if (position >= length) {
                            index = -1;
                            break;
                        }
                        if (activity.fileList.get(position).type == 100) {
                            index = position;
                            break;
                        }
                        position++;
                    }
                    if (index >= 0 && index < activity.fileList.size()) {
                        activity.fileList.remove(index);
                        // Without flag the data list shrinks but the adapter is not told. The
                        // caller must then refresh the RecyclerView itself, or the shown rows will
                        // not match the data.
                        if (flag0) {
                            RecyclerView.Adapter adapter = activity.adapter;
                            if (adapter != null) {
                                adapter.notifyItemRemoved(index);
                            }
                        }
                    }
                    return;
                } catch (Throwable e) {
                    app.errors.AppHelper.logException(app.core2.AppHelper.decodeString("", ""), e);
                    return;
                }
            }
            case 1: {
                // Same removal as kind 0, applied to FileListActivity's dataList and adapter.
                FileListActivity activity = (FileListActivity) callback;
                FileListActivity.Companion companion = FileListActivity.LAUNCHER;
                try {
                    // Remove the first entry whose kind is 100
                    int length = activity.dataList.size();
                    position = 0;
                    while (true) {
                        if (position >= length) {
                            index = -1;
                            break;
                        }
                        if (activity.dataList.get(position).type == 100) {
                            index = position;
                            break;
                        }
                        position++;
                    }
                    if (index >= 0 && index < activity.dataList.size()) {
                        activity.dataList.remove(index);
                        if (flag0) {
                            RecyclerView.Adapter adapter = activity.adapter;
                            if (adapter != null) {
                                adapter.notifyItemRemoved(index);
                            }
                        }
                    }
                    return;
                } catch (Throwable e) {
                    app.errors.AppHelper.logException(app.core2.AppHelper.decodeString("", ""), e);
                    return;
                }
            }
        }
        // Recreate the scroll handle and restore its state
        WPSViewerScrollHandleInter wPSViewerScrollHandleInter = (WPSViewerScrollHandleInter) callback;
        // Kinds 0 and 1 always return above, so only other kinds reach this point. The old handle
        // is removed from its parent before the field is cleared, so it does not stay attached
        // next to the new one.
        WPSScrollHandle wPSScrollHandle = wPSViewerScrollHandleInter.scrollHandle;
        if (wPSScrollHandle != null) {
            ScrollHandleParent scrollHandleParent = wPSScrollHandle.pageProvider;
            if (scrollHandleParent != null) {
                scrollHandleParent.removeView(wPSScrollHandle);
            }
        }
        wPSViewerScrollHandleInter.scrollHandle = null;
        Context context = wPSViewerScrollHandleInter.getContext();
        SwipeVerticalScrollHandle newHandle = new SwipeVerticalScrollHandle(flag0, wPSViewerScrollHandleInter, context);
        wPSViewerScrollHandleInter.scrollHandle = newHandle;
        newHandle.setPageNumViewScrollListener(wPSViewerScrollHandleInter);
        // The new handle is set up in order: layout, list view, then page count, each read back
        // from the viewer. Every step re-reads the scrollHandle field and null-checks it.
        WPSScrollHandle wPSScrollHandle2 = wPSViewerScrollHandleInter.scrollHandle;
        if (wPSScrollHandle2 != null) {
            wPSScrollHandle2.setupLayout(wPSViewerScrollHandleInter);
        }
        WPSScrollHandle wPSScrollHandle3 = wPSViewerScrollHandleInter.scrollHandle;
        if (wPSScrollHandle3 != null) {
            wPSScrollHandle3.setListView(wPSViewerScrollHandleInter.listView);
        }
        WPSScrollHandle wPSScrollHandle4 = wPSViewerScrollHandleInter.scrollHandle;
        if (wPSScrollHandle4 != null) {
            wPSScrollHandle4.setPageCount(wPSViewerScrollHandleInter.getPageCount());
        }
        APageListView listView = wPSViewerScrollHandleInter.listView;
        if (listView != null) {
            int currentPage = wPSViewerScrollHandleInter.currentPage;
            // A ready list view gets jumpPending set before the jump. currentPage is passed minus
            // one, so a stored page 3 jumps to index 2, while setPageNum below receives 3.
            if (listView.isReady()) {
                listView.jumpPending = true;
            }
            listView.jumpToPage(currentPage - 1);
        }
        WPSScrollHandle wPSScrollHandle5 = wPSViewerScrollHandleInter.scrollHandle;
        if (wPSScrollHandle5 != null) {
            wPSScrollHandle5.setPageNum(wPSViewerScrollHandleInter.currentPage);
        }
        WPSScrollHandle wPSScrollHandle6 = wPSViewerScrollHandleInter.scrollHandle;
        if (wPSScrollHandle6 != null) {
            wPSScrollHandle6.setScroll(wPSViewerScrollHandleInter.scroll);
        }
        WPSScrollHandle wPSScrollHandle7 = wPSViewerScrollHandleInter.scrollHandle;
        if (wPSScrollHandle7 != null) {
            wPSScrollHandle7.scrollAtEnd = wPSViewerScrollHandleInter.scrollAtEnd;
        }
        // This reuses the reference read for scrollAtEnd, so both values land on the same handle.
        if (wPSScrollHandle7 != null) {
            wPSScrollHandle7.setForceHide(wPSViewerScrollHandleInter.forceHide);
        }
    }
}
