package feature

import android.content.Context
import config.ConfigStore

/** Switches of numbered features that the remote configuration turns on ("feature_<id>" = 1); off by default. */
object FeatureGate {
    @JvmStatic
    fun isEnabled(context: Context, id: Int): Boolean = ConfigStore.getString("feature_$id", "0") == "1"
}
