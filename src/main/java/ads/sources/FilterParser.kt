/*
 * Rebuilds ad-source lists from a JSON array of source keys. Each parse method walks the array in
 * order and hands every key to helper collectors and type-specific lookups. These copy matching
 * entries out of the current list into a temporary one, and the method then swaps the list's
 * contents for that result. The incoming list is both the lookup pool and the output, so it is
 * cleared only after every key has been processed. A null or empty string, malformed JSON or any
 * other exception leaves the list as it was, because the clear is the last step inside the try.
 * toFile is separate and turns a file-scheme Uri into a File.
 */
package ads.sources

import android.net.Uri
import app.core2.AppHelper
import app.runner.SubtitleUtils
import app.tasks.AdMobSourceType
import app.tasks4.ViewUtils
import mediation.nativead.AdChoicesSource
import admodel.AdSource
import org.json.JSONArray
import adtypes.NativeSourceType
import adutil.CollectionUtils
import adaccount.AdAccountSourceType
import java.io.File

object FilterParser {

    // Replaces the sources with the entries picked by the keys of the JSON array, in array order
    @JvmStatic
    fun parseBannerSources(json: String?, sources: ArrayList<AdSource>) {
        // A null or empty string returns early, so the list keeps its current contents instead of
        // being cleared.
        if (json != null && json != "") {
            try {
                val array = JSONArray(json)
                // Matches are read from sources while they are appended here, so sources must stay
                // unchanged until the loop ends.
                val temp = ArrayList<AdSource>()

                for (i in 0 until array.length()) {
                    val name = array.getString(i)
                    // Every key is passed to all five collectors and then to the "s" lookup. For
                    // the entries that are added, temp is ordered by array position first and by
                    // this call order second.
                    CollectionUtils.addBannerSources(name, sources, temp)
                    AppHelper.addBannerAdItem(name, sources, temp)
                    ViewUtils.appendBannerSources(name, sources, temp)
                    SubtitleUtils.collectBannerSources(name, sources, temp)
                    CollectionUtils.addMoreBannerSources(name, sources, temp)
                    // Only the exact key "s" looks up the BANNER entry under "n". When the lookup
                    // finds nothing it returns null, and nothing is added.
                    val item = if (name == "s") {
                        CollectionUtils.findSource(NativeSourceType.BANNER, "n", sources)
                    } else null
                    if (item != null) temp.add(item)
                }

                // A string such as "[]" passes the guard but runs the loop zero times, so the list
                // ends up empty. Only null or "" keeps the old contents.
                sources.clear()
                sources.addAll(temp)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Works like parseBannerSources, with four collectors per key followed by four lookups. Each
     * lookup maps an exact short key to that type's "r" entry and a prefixed key to the entry
     * named by the key itself. For example, "pg-i" finds AdMobSourceType.INTERSTITIAL "r" and
     * "pg-i-2" finds the entry named "pg-i-2". One key can match several lookups only if the
     * prefixes overlap, and these do not.
     */
    @JvmStatic
    fun parseInterstitialSources(json: String?, sources: ArrayList<AdSource>) {
        if (json != null && json != "") {
            try {
                val array = JSONArray(json)
                val temp = ArrayList<AdSource>()

                for (i in 0 until array.length()) {
                    val name = array.getString(i)
                    CollectionUtils.addInterstitialSources(name, sources, temp)
                    CollectionUtils.addMoreInterstitialSources(name, sources, temp)
                    AppHelper.addInterstitialAdItem(name, sources, temp)
                    AppHelper.addOtherAdItem(name, sources, temp)

                    // The exact key "in-i" and the prefix "in_m-i-" use different separators, so
                    // "in-i" never falls into the prefix branch.
                    val inItem = when {
                        name == "in-i" -> CollectionUtils.findSource(AdAccountSourceType.INTERSTITIAL, "r", sources)
                        name.startsWith("in_m-i-") -> CollectionUtils.findSource(AdAccountSourceType.INTERSTITIAL, name, sources)
                        else -> null
                    }
                    if (inItem != null) temp.add(inItem)

                    val pgInItem = when {
                        name == "pg-i" -> CollectionUtils.findSource(AdMobSourceType.INTERSTITIAL, "r", sources)
                        name.startsWith("pg-i-") -> CollectionUtils.findSource(AdMobSourceType.INTERSTITIAL, name, sources)
                        else -> null
                    }
                    if (pgInItem != null) temp.add(pgInItem)

                    val pgOutItem = when {
                        name == "pg-o" -> CollectionUtils.findSource(AdMobSourceType.ALT_INTERSTITIAL, "r", sources)
                        name.startsWith("pg-o-") -> CollectionUtils.findSource(AdMobSourceType.ALT_INTERSTITIAL, name, sources)
                        else -> null
                    }
                    if (pgOutItem != null) temp.add(pgOutItem)

                    val vkItem = when {
                        name == "vk" -> CollectionUtils.findSource(AdChoicesSource.INTERSTITIAL, "r", sources)
                        name.startsWith("vk-i-") -> CollectionUtils.findSource(AdChoicesSource.INTERSTITIAL, name, sources)
                        else -> null
                    }
                    if (vkItem != null) temp.add(vkItem)
                }

                // The contents are replaced only after all keys succeed. An exception in any key
                // discards temp and leaves sources intact.
                sources.clear()
                sources.addAll(temp)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Follows the same pattern for native ads. The key "vk" here resolves AdChoicesSource.NATIVE,
     * so the same key picks a different entry than in parseInterstitialSources. "s" looks up the
     * NATIVE entry of NativeSourceType under "n".
     */
    @JvmStatic
    fun parseNativeSources(json: String?, sources: ArrayList<AdSource>) {
        if (json != null && json != "") {
            try {
                val array = JSONArray(json)
                val temp = ArrayList<AdSource>()

                for (i in 0 until array.length()) {
                    val name = array.getString(i)
                    CollectionUtils.addNativeSources(name, sources, temp)
                    AppHelper.addNativeAdItem(name, sources, temp)

                    val vkItem = when {
                        name == "vk" -> CollectionUtils.findSource(AdChoicesSource.NATIVE, "r", sources)
                        name.startsWith("vk-n-") -> CollectionUtils.findSource(AdChoicesSource.NATIVE, name, sources)
                        else -> null
                    }
                    if (vkItem != null) temp.add(vkItem)

                    val pgItem = when {
                        name == "pg-n" -> CollectionUtils.findSource(AdMobSourceType.NATIVE, "r", sources)
                        name.startsWith("pg-n-") -> CollectionUtils.findSource(AdMobSourceType.NATIVE, name, sources)
                        else -> null
                    }
                    if (pgItem != null) temp.add(pgItem)

                    val nItem = when {
                        name == "in-n" -> CollectionUtils.findSource(AdAccountSourceType.NATIVE, "r", sources)
                        name.startsWith("in_m-n-") -> CollectionUtils.findSource(AdAccountSourceType.NATIVE, name, sources)
                        else -> null
                    }
                    if (nItem != null) temp.add(nItem)

                    val nativeItem = if (name == "s") {
                        CollectionUtils.findSource(NativeSourceType.NATIVE, "n", sources)
                    } else null
                    if (nativeItem != null) temp.add(nativeItem)
                }

                sources.clear()
                sources.addAll(temp)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @JvmStatic
    fun toFile(uri: Uri): File {
        if (uri.scheme != "file") {
            throw IllegalArgumentException("Uri lacks 'file' scheme: ".toString() + uri)
        }
        val filePath = uri.path ?: throw IllegalArgumentException("Uri path is null: $uri")
        return File(filePath)
    }
}
