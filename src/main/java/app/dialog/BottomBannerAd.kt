package app.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/** The sheet shown over the bottom banner: its options hold the close action and the "don't show again" box. */
class BottomBannerAd(context: Context) : AppCompatDialog(context) {
    class Options(val onClose: Any?, var checked: Boolean = false)

    var options: Options? = null
}
