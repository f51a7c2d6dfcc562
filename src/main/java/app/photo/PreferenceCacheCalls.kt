package app.photo

import app.ui4.PreferenceCache
import config.AdConfig2

/** Whether the user holds a purchase (AdConfig2 reads the stored purchases). */
fun PreferenceCache.getIsPro(): Boolean = AdConfig2.isPremium(appContext)
