/*
 * Carries out one of three actions on the FAQ screen, chosen by kind: 0 asks for storage access, 1
 * logs an event and opens a terms page, and any other value opens the permission screen. For kind
 * 0 it first checks access and does nothing more if access is already granted. Otherwise it logs
 * an event and then branches by API level. On 30 and above it starts a FaqAutoCheckPermission job
 * and opens a page via StoreOpener. Below 30 it requests the runtime permission and acts on the
 * result code. State is shared through the activity's disposable, pendingSettingsCheck and
 * permissionRequested fields and through AdState's suppressNextAd flag.
 */
package R

import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import all.documentreader.filereader.office.viewer.pages.FaqAutoCheckPermission
import android.os.Build
import android.os.Environment
import app.common.PermissionUtils
import app.core2.AppHelper
import app.util3.StoreOpener
import app.util4.CommonUtils
import functions.Action0
import text.TextConcat

class FaqActionTask(
    val activity: FaqActivity,
    val kind: Int
) : Action0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                // Access means the all-files-access grant on API 30 and above, and the runtime
                // storage permission below that.
                val hasAccess = if (Build.VERSION.SDK_INT >= 30) {
                    Environment.isExternalStorageManager()
                } else {
                    PermissionUtils.hasStoragePermission(activity)
                }
                if (!hasAccess) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        // The logged text is two decoded parts, and fromIntentFlag picks the
                        // second part.
                        CommonUtils.logFaq(
                            AppHelper.decodeString("", "") + if (activity.fromIntentFlag) {
                                AppHelper.decodeString("", "")
                            } else {
                                AppHelper.decodeString("", "")
                            }
                        )
                    } else {
                        CommonUtils.logFaq(
                            AppHelper.decodeString("", "") + if (activity.fromIntentFlag) {
                                AppHelper.decodeString("", "")
                            } else {
                                AppHelper.decodeString("", "")
                            }
                        )
                    }
                    if (Build.VERSION.SDK_INT >= 30) {
                        // The previous job is cancelled before a new one is stored, so only the
                        // latest FaqAutoCheckPermission job stays referenced and repeated taps do
                        // not stack jobs.
                        activity.disposable?.cancel(null)
                        activity.disposable = AppHelper.startCoroutine(activity, null, { FaqAutoCheckPermission(activity) }, 3)
                        // The flag is set before the app is left, so it is already true when the
                        // activity comes back.
                        activity.pendingSettingsCheck = true
                        StoreOpener.openStorePage(activity)
                        // Leaving the app and returning would otherwise leave the next ad
                        // unsuppressed.
                        AdState.getInstance(activity).suppressNextAd = true
                    } else {
                        val permissions = PermissionUtils.STORAGE_PERMISSIONS
                        // The call uses request code 1345 and true, and its result picks the
                        // branch. 2 repeats the call with false and marks the request as made. 1
                        // only marks it. 3 starts the check job and opens the app settings. Any
                        // other result does nothing.
                        val permissionResult = PermissionUtils.requestStoragePermission(activity, 1345, true)
                        when (permissionResult) {
                            2 -> {
                                activity.permissionRequested = true
                                PermissionUtils.requestStoragePermission(activity, 1345, false)
                            }
                            1 -> {
                                activity.permissionRequested = true
                            }
                            3 -> {
                                activity.disposable?.cancel(null)
                                activity.disposable = AppHelper.startCoroutine(activity, null, { FaqAutoCheckPermission(activity) }, 3)
                                PermissionUtils.openAppSettings(activity)
                                AdState.getInstance(activity).suppressNextAd = true
                            }
                        }
                    }
                }
                Unit
            }
            1 -> {
                CommonUtils.logFaq(
                    AppHelper.decodeString("", "") + if (activity.fromIntentFlag) {
                        AppHelper.decodeString("", "")
                    } else {
                        AppHelper.decodeString("", "")
                    }
                )
                // The terms URL comes from a string resource and is passed both as it is and
                // joined with other pieces as the second argument.
                val termUrl = activity.getString(2131755935)
                AppHelper.openTermActivity(activity, termUrl, TextConcat.join("", "", termUrl, "", ""))
                Unit
            }
            else -> {
                // This is the fallback for every kind other than 0 and 1.
                activity.openPermissionScreen()
                Unit
            }
        }
    }
}
