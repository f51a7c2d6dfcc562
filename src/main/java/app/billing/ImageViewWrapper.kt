package app.billing

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * The paywall's closing animation as the IAP animation debug screen plays it: the job runs in
 * [scope] and hands over to [callback] when it ends.
 */
class ImageViewWrapper(val activity: Activity) {
    var callback: Runnable? = null
    val scope: CoroutineScope = MainScope()
}
