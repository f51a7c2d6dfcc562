/*
 * Shared context for a reader and its threads: integer-coded messages through sendMessage, plus
 * the activity, options, UI callback, page control, error hub and state.
 */
package lib.android.wps.system;

import android.app.Activity;
import android.view.View;

import settings.ReaderOptions;

public interface ReaderControl
{
    ReaderOptions getOptions();

    ReaderUiCallback getUiCallback();

    PageControl getPageControl();

    void dispose();

    void sendMessage(int what, Object obj);

    Object getProperty(int i);

    void clearState();

    View getView();

    boolean isReady();

    Activity getActivity();

    ErrorHub getErrorHub();

    byte getFlags();

    int getState();

    boolean isSaving();
}
