package iap

import android.app.Activity

/** The subscription paywall's exit guide: while it shows, Back doesn't leave the page. */
class GuideLayer(val activity: Activity) {
    var isShowing = false
}
