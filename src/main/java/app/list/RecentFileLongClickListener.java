/*
 * Handles a long click on one row of the recent/bookmark list by calling
 * SelectRecentAndBookmarkFileActivity.Companion.start with the adapter's page mode, the row's
 * FileItem and a flag. It gets the activity from the adapter's listener and does this only when
 * that activity is a MainActivity.
 */
package app.list;

import all.documentreader.filereader.office.viewer.MainActivity;
import all.documentreader.filereader.office.viewer.pages.SelectRecentAndBookmarkFileActivity;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import model.FileItem;

public final class RecentFileLongClickListener implements View.OnLongClickListener {
    public final RecentAndBookmarkRCVAdapter owner;
    public final FileItem item;

    public RecentFileLongClickListener(RecentAndBookmarkRCVAdapter recentAndBookmarkAdapter, FileItem fileItem) {
        this.owner = recentAndBookmarkAdapter;
        this.item = fileItem;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        MainActivity mainActivity;
        RecentAndBookmarkRCVAdapter adapter = this.owner;
        FileItem recentItem = this.item;
        FragmentActivity activity = adapter.getListener().getActivity();
        // instanceof is false for null as well as for other activity types, so in both cases
        // mainActivity stays null and nothing is started.
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        } else {
            mainActivity = null;
        }
        if (mainActivity != null) {
            // The long-clicked item is only handed over when the activity is not in mode 1
            boolean z10 = true;
            if (mainActivity.mode == 1) {
                z10 = false;
            }
            SelectRecentAndBookmarkFileActivity.Companion.start(mainActivity, adapter.getPageMode(), z10, recentItem);
        }
        // Returns true on every path, marking the long click as consumed even when nothing was
        // started.
        return true;
    }
}
