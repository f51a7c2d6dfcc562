/*
 * Click handler shared by two search controls and chosen by mode: 0 triggers a back press on the
 * helper's activity, and any other value starts a search.
 */
package app.listener;

import app.core2.AppHelper;

import app.core2.CallbackAdapter;

import app.viewer.base.LazyActionRunner2;

import all.documentreader.filereader.office.viewer.wps.wps.search.OfficeSearchTask;
import all.documentreader.filereader.office.viewer.wps.wps.search.WpsSearch2Helper;

import android.util.Log;
import android.view.View;

import lib.android.wps.system.PageControl;

public final class SearchClickListener implements View.OnClickListener {
    public final int mode;
    public final WpsSearch2Helper helper;

    public SearchClickListener(WpsSearch2Helper helper, int mode) {
        this.mode = mode;
        this.helper = helper;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                helper.activity.onBackPressed();
                return;
            default:
                // A search starts only when the helper has both a search engine and a search task,
                // and that task is not already searching. Clicks made while a search is running
                // are therefore ignored. The task is given a callback adapter bound to the helper
                // and a runner bound to the engine.
                final WpsSearch2Helper current = helper;
                final PageControl engine = current.getSearchEngine();
                if (engine != null && current.searchTask != null) {
                    final CallbackAdapter listener = new CallbackAdapter(current, 6);
                    final OfficeSearchTask searchTask = current.searchTask;
                    if (!searchTask.searching) {
                        Log.d(searchTask.tag, AppHelper.decodeString("", ""));
                        searchTask.startSearch(listener, new LazyActionRunner2(engine,5));
                    }
                }
        }
    }
}
