/*
 * A Kotlin one-argument callback: kind 0 takes a FileEntry result and may update the activity's
 * current file path, and any other kind takes a Boolean and either logs a view or locks clicks for
 * 600 ms.
 */
package app.dispatch2;

import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity;

import android.text.TextUtils;

import app.core2.AppHelper;
import app.filedata.FileEntry;
import app.util4.CommonUtils;

import app.errors.IllegalItemException;

public final class ResultHandlerTask implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final JaldeTro2Activity activity;

    public ResultHandlerTask(int kind, JaldeTro2Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        JaldeTro2Activity activity = this.activity;
        switch (kind) {
            case 0:
                FileEntry fileEntry = (FileEntry) obj;
                // Only a non-null entry marked recursive whose name equals the current path is
                // acted on; any other entry leaves the path unchanged.
                if (fileEntry != null && fileEntry.recursive && TextUtils.equals(fileEntry.name, activity.currentFilePath)) {
                    // Ordinal 0 takes the entry's path when it is non-empty, ordinal 1 clears the
                    // path to an empty string, and any other ordinal throws IllegalItemException.
                    int ordinal = fileEntry.kind.ordinal();
                    if (ordinal != 0) {
                        if (ordinal == 1) {
                            activity.currentFilePath = "";
                        } else {
                            throw new IllegalItemException(0);
                        }
                    } else {
                        String path = fileEntry.path;
                        if (!TextUtils.isEmpty(path)) {
                            activity.currentFilePath = path;
                        }
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                // obj must be a Boolean; a null or any other type fails here.
                if (((Boolean) obj).booleanValue()) {
                    CommonUtils.logView(AppHelper.decodeString("", ""));
                } else {
                    // A false result locks clicks and posts PageRenderTask kind 2, which clears
                    // clickLocked 600 ms later.
                    activity.clickLocked = true;
                    activity.handler.postDelayed(new PageRenderTask(2, activity), 600);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
