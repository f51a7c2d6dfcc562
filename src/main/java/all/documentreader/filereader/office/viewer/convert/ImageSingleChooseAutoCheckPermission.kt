/*
 * Polls permission state every half second while the image picker screen is open and, once the
 * check passes, cancels activity.job and relaunches the screen. Before polling, it decides whether
 * two permissions must both be granted on API 34 and later, stores that in activity.hasAllAccess,
 * and reuses the same choice in every poll. On API 30 and later, all-files access through
 * Environment.isExternalStorageManager is enough on its own.
 */
package all.documentreader.filereader.office.viewer.convert

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import app.core2.AppHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

suspend fun ImageSingleChooseAutoCheckPermission(activity: ImageSingleChooseActivity) {
    // Ends true only on API 34 and later when all-files access is missing and the two-permission
    // check below holds; every other branch sets false.
    var needOneTimePermission: Boolean
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (Environment.isExternalStorageManager()) {
            needOneTimePermission = false
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if(ContextCompat.checkSelfPermission(activity, AppHelper.decodeString("", "")) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, AppHelper.decodeString("", "")) != PackageManager.PERMISSION_GRANTED)
                {
                    needOneTimePermission = true
                }else
                {
                    needOneTimePermission = false
                }
            }else
            {
                needOneTimePermission = false
            }
        }
    }else{
        needOneTimePermission = false
    }
    // Fixed once before the loop, so every poll applies the choice made at start even if
    // permissions change meanwhile.
    val needAllAccess: Boolean= needOneTimePermission

    activity.hasAllAccess=needAllAccess
    delay(500)
    // Int.MAX_VALUE rounds at 500 ms each come to roughly 34 years, so in practice the loop runs
    // until its coroutine is cancelled.
    repeat(Int.MAX_VALUE) {

        val hasPermission: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                true
            }else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    // With needAllAccess set, both permission checks must pass; otherwise the
                    // single check decides.
                    if (needAllAccess)
                    {
                        (ContextCompat.checkSelfPermission(activity, AppHelper.decodeString("", "")) == PackageManager.PERMISSION_GRANTED )&&
                                (ContextCompat.checkSelfPermission(activity, AppHelper.decodeString("", "")) == PackageManager.PERMISSION_GRANTED )
                    }else
                    {
                        (ContextCompat.checkSelfPermission(activity, AppHelper.decodeString("", "")) == PackageManager.PERMISSION_GRANTED )
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    ContextCompat.checkSelfPermission(activity, AppHelper.decodeString("", "")) == PackageManager.PERMISSION_GRANTED
                }else
                {
                    ContextCompat.checkSelfPermission(activity, AppHelper.decodeString("", "")) == PackageManager.PERMISSION_GRANTED
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                ContextCompat.checkSelfPermission(activity, AppHelper.decodeString("", "")) == PackageManager.PERMISSION_GRANTED
            }else
            {
                ContextCompat.checkSelfPermission(activity, AppHelper.decodeString("", "")) == PackageManager.PERMISSION_GRANTED
            }
        }

        if (hasPermission) {

                // If activity.job is the job running this loop, the cancel takes effect only at
                // the next suspension, so startActivity below still runs.
                activity.job?.cancel()
                val finalIntent =  Intent(activity, ImageSingleChooseActivity::class.java).apply {
                    // CLEAR_TOP drops anything stacked above an existing instance, so relaunching
                    // does not leave a second copy of the screen on the back stack.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
                activity.startActivity(finalIntent)

        }
        delay(500)

    }
}

/** Starts the permission watch on the screen's scope, for the Java callers. */
fun launchImageSingleChooseAutoCheckPermission(activity: ImageSingleChooseActivity): Job =
    AppHelper.startCoroutine(activity, null, { ImageSingleChooseAutoCheckPermission(activity) }, 3)
