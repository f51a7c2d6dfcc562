/*
 * Action0 for the storage-permission flow of an ImageSingleChooseActivity. Any nonzero kind only
 * requests storage permission. Kind 0 restarts the auto-check job, opens the app's system
 * settings, marks the activity to show a dialog on resume, and records the ad state with
 * AppHelper.
 */
package app.convert.pdf;

import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity;
import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseAutoCheckPermissionKt;

import app.common.PermissionUtils;
import functions.Action0;
import kotlinx.coroutines.Job;
import kotlin.Unit;
import app.pdf.Image2PdfModuleCallbackImpl;
import app.ui.AppHelper;

public final class ImageChooseTask implements Action0 {
    public final int kind;
    public final ImageSingleChooseActivity activity;

    public ImageChooseTask(ImageSingleChooseActivity ref, int kind) {
        this.kind = kind;
        this.activity = ref;
    }

    @Override
    public final Object invoke() {
        ImageSingleChooseActivity ref = activity;
        if (kind != 0) {
            ImageSingleChooseActivity.Companion companion = ImageSingleChooseActivity.companion;
            // The true argument is passed unchanged to requestStoragePermission.
            ref.requestStoragePermission(true);
            return Unit.INSTANCE;
        }
        ImageSingleChooseActivity.Companion companionRef = ImageSingleChooseActivity.companion;
        // Any running job is cancelled before the new one is launched, so ref.job holds at most
        // the job started here.
        Job oldJob = ref.job;
        if (oldJob != null) {
            oldJob.cancel(null);
        }
        ref.job = ImageSingleChooseAutoCheckPermissionKt.launchImageSingleChooseAutoCheckPermission(ref);
        String[] perms = PermissionUtils.storagePermissions;
        // The settings screen opens right after the job starts; showDialogOnResume is set next so
        // the activity can react when the user returns.
        PermissionUtils.openAppSettings(ref);
        ref.showDialogOnResume = true;
        Image2PdfModuleCallbackImpl service = AppHelper.INSTANCE.getService();
        AppHelper.INSTANCE.setAdShown(ref);
        return Unit.INSTANCE;
    }
}
