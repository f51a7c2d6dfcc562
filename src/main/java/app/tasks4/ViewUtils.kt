package app.tasks4

import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import java.io.File

/** Click binding for the app's views: each runs [action] and ignores clicks that come within the interval of the last. */
object ViewUtils {

    @JvmStatic
    fun setThrottledClick(view: View, interval: Long, action: (View) -> Any?) =
        view.setThrottledClickListener(interval) { action(it) }

    @JvmStatic
    fun setThrottledClickListener(view: View, interval: Long, action: (View) -> Any?) = setThrottledClick(view, interval, action)

    @JvmStatic
    fun setDebouncedClick(view: View, interval: Long, action: (View) -> Any?) = setThrottledClick(view, interval, action)

    @JvmStatic
    fun setDelayedClick(view: View, interval: Long, action: (View) -> Any?) = setThrottledClick(view, interval, action)

    @JvmStatic
    fun setOnThrottledClick(view: View, interval: Long, action: (View) -> Any?) = setThrottledClick(view, interval, action)

    @JvmStatic
    fun setOnSingleClickListener(view: View, interval: Long, action: (View) -> Any?) = setThrottledClick(view, interval, action)

    @JvmStatic
    fun setClickAction(view: View, action: (View) -> Any?) = setThrottledClick(view, 600L, action)

    @JvmStatic
    fun setClickListener(view: View, action: (View) -> Any?) = setThrottledClick(view, 600L, action)

    @JvmStatic
    fun setOnClickAction(view: View, action: (View) -> Any?) = setThrottledClick(view, 600L, action)

    @JvmStatic
    fun bindClick(view: View, action: (View) -> Any?) = setThrottledClick(view, 600L, action)

    @JvmStatic
    fun attachClick(view: View, action: (View) -> Any?) = setThrottledClick(view, 600L, action)

    /** The extension of the file name at the end of [path], with its dot (".pdf"), or "" when it has none. */
    @JvmStatic
    fun getExtension(path: String): String {
        val name = path.substringAfterLast('/')
        val dot = name.lastIndexOf('.')
        return if (dot >= 0) name.substring(dot) else ""
    }

    @JvmStatic
    fun getExtension(file: File): String = getExtension(file.name)

    @JvmStatic
    fun getNameWithoutExtension(file: File): String = file.name.dropLast(getExtension(file).length)

    /** Shows [text] with its HTML marks (bold, colour) applied. */
    @JvmStatic
    fun setFormattedText(view: TextView, text: String) {
        view.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /** Whether [text] ends with one of [suffixes] (file extensions such as ".png"). */
    @JvmStatic
    fun containsAny(text: String, suffixes: List<String>): Boolean = suffixes.any { text.endsWith(it) }

    /** Adds the myTarget (VK) banner source that a config entry names ("vk", or "vk-b-<unit>") to [out]. */
    @JvmStatic
    fun appendBannerSources(name: String, sources: ArrayList<source.AdSource>, out: ArrayList<source.AdSource>) {
        val item = when {
            name == "vk" -> adutil.CollectionUtils.findSource(mediation.nativead.AdChoicesSource.BANNER_CHOICES, "r", sources)
            name.startsWith("vk-b-") -> adutil.CollectionUtils.findSource(mediation.nativead.AdChoicesSource.BANNER_CHOICES, name, sources)
            else -> null
        }
        if (item != null) out.add(item)
    }

    /** The name in Unicode NFC form with surrounding blanks dropped, for comparing names. */
    @JvmStatic
    fun normalize(name: String): String = java.text.Normalizer.normalize(name.trim(), java.text.Normalizer.Form.NFC)
}
