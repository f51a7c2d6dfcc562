package routing

import android.content.Context
import config.AdConfig2

/** Where the first-run screen puts its banner. */
object AppRouter {

    /** The bottom banner when the remote config's "bottom_banner" switch is on, else the top one. */
    fun useBottomBanner(context: Context): Boolean =
        AdConfig2.getInstance().loadConfig(context).config?.optInt(AdConfig2.KEY_BOTTOM_BANNER, 0) == 1
}
