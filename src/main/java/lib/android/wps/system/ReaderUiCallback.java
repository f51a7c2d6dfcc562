/*
 * Host-screen callbacks for a reader: title, file, full-screen, zoom, progress display, and load
 * and render events.
 */
package lib.android.wps.system;

import android.app.Activity;

import java.io.File;

public interface ReaderUiCallback
{
    Activity getActivity();

    void setTitle(final String title);

    File getFile();

    void setFullScreen(final boolean fullScreen);

    void showProgress();

    void hideProgress();

    void setZoom(final float zoom);

    void onDocumentLoaded();

    void onPageRender();

    void onRenderStart();
}
