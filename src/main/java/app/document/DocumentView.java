package app.document;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

import all.documentreader.filereader.office.viewer.R;
import lib.android.wps.system.FileReaderThread;
import lib.android.wps.system.ReaderSession;
import lib.android.wps.system.ReaderUiCallback;
import lib.android.wps.system.beans.pagelist.APageListView;

/**
 * The screen's side of the office engine (stand-in): openFile reads a file on a worker thread;
 * once loaded, the document's view goes into the screen's document area (R.id.cl_document_view,
 * else the content view) and onOpenFinish runs. A screen extends it and overrides the calls it
 * wants.
 */
public abstract class DocumentView implements ReaderUiCallback
{
    /** Pages are drawn light on black while set. */
    public static boolean nightMode;

    public final ReaderSession mainControl = new ReaderSession(this);
    /** 0: pages one under another; 1: side by side. */
    private int layoutMode;

    public ReaderSession getSession() {
        return mainControl;
    }

    public ReaderSession getControl() {
        return mainControl;
    }

    /** Reads the file on a worker thread; the screen hears of it through onOpenFinish or onLoadError. */
    public void openFile(final String path) {
        mainControl.filePath = path;
        mainControl.openState = 0;
        new FileReaderThread(mainControl, mainControl.frame, path, null).start();
    }

    /** The page list shown, or null before the document is loaded. */
    public View currentView() {
        return mainControl.getPageListView();
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(final int mode) {
        layoutMode = mode;
        final APageListView list = mainControl.getPageListView();
        if (list != null) list.setHorizontal(mode == 1);
    }

    public void release() {
        mainControl.dispose();
    }

    // ---- what the screen may override ----

    public abstract Activity getActivity();

    public void zoomTo(final float zoom) {
    }

    /** The page list has laid out pageNumber pages; finished once all of them are there. */
    public void loadData(final int pageNumber, final boolean finished) {
    }

    public void onOpenFinish() {
    }

    public void onLayoutChanged(final boolean visible) {
    }

    public void showUrlDialog(final String url) {
    }

    public File getTempDir() {
        return getActivity().getCacheDir();
    }

    public void onRetry() {
    }

    public void onDocumentReady() {
    }

    public void onSearchStarted() {
    }

    public void onSaveRequested() {
    }

    public void onLoadError(final int fileType, final Throwable throwable) {
    }

    // ---- ReaderUiCallback ----

    @Override
    public void setTitle(final String title) {
    }

    @Override
    public File getFile() {
        return mainControl.filePath == null ? null : new File(mainControl.filePath);
    }

    @Override
    public void setFullScreen(final boolean fullScreen) {
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void setZoom(final float zoom) {
        zoomTo(zoom);
    }

    /** Puts the document's view into the screen and tells the screen; on the main thread. */
    @Override
    public void onDocumentLoaded() {
        final Activity activity = getActivity();
        ViewGroup container = activity.findViewById(R.id.cl_document_view);
        if (container == null) container = activity.findViewById(android.R.id.content);
        final View view = mainControl.getView();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final APageListView list = mainControl.getPageListView();
        list.setHorizontal(layoutMode == 1);
        list.setLoadDataListener(this);
        onOpenFinish();
    }

    @Override
    public void onPageRender() {
    }

    @Override
    public void onRenderStart() {
    }
}
