package ads.request

import ads.callback.AdEventListener
import source.AdSource

/** The ad sources of one load, tried in order, and the callback that hears how the load ends. */
class AdRequestList(val adListener: AdEventListener?) : ArrayList<AdSource>()
