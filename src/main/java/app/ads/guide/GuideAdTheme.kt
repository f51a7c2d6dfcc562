package app.ads.guide

import android.content.Context
import config.ConfigStore

/** The look of the onboarding pages' native ad: its ad badge is red when the remote switch says so (off by default). */
object GuideAdTheme {
    fun useRedIcon(context: Context): Boolean = ConfigStore.getString("guide_ad_red_icon", "0") == "1"
}
