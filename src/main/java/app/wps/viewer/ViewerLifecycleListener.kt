/*
 * Responds to the permission dialog. Closing it clears the pending storage request. Opening it
 * replaces any running permission-check coroutine with a new autoCheckPermission job, opens the
 * app settings screen, suppresses the next ad and records that permission was denied.
 */
package app.wps.viewer

import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity
import all.documentreader.filereader.office.viewer.wps.wps.autoCheckPermission
import app.core2.AppHelper
import app.dialog.DialogCallback
import app.common.PermissionUtils

internal class ViewerLifecycleListener(
    private val activity: WPSViewer2Activity,
) : DialogCallback {

    override fun onClosed() {
        activity.pendingStorageRequest = false
    }

    override fun onOpened() {
        val activityRef = activity
        // Cancelling first keeps a single autoCheckPermission job alive when the dialog opens
        // repeatedly.
        activityRef.coroutineJob?.cancel()
        activityRef.coroutineJob = AppHelper.startCoroutine(
            activityRef,
            null
        ) { activityRef.autoCheckPermission() }
        PermissionUtils.openAppSettings(activityRef)
        AdState.getInstance(activityRef).suppressNextAd = true
        activityRef.wasPermissionDenied = true
    }
}
