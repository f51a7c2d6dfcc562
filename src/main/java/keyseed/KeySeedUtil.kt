package keyseed

import android.content.Context

/**
 * The seed of the key that the app shares with its purchase server. The first commit doesn't
 * hold it, and none is made here: the seed is empty, so nothing sent can be read as the real
 * server's and the purchase and trial checks stay in force.
 */
object KeySeedUtil {
    @JvmStatic
    fun getSeed(context: Context): String = ""
}
