package app.fonts

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

/** The app's font resources, loaded once each; null (the default typeface) when one can't be read. */
object FontCache {
    private val cache = HashMap<Int, Typeface?>()

    @JvmStatic
    fun getFont(fontRes: Int, context: Context): Typeface? = synchronized(cache) {
        cache.getOrPut(fontRes) {
            try {
                ResourcesCompat.getFont(context, fontRes)
            } catch (e: Exception) {
                null
            }
        }
    }
}
