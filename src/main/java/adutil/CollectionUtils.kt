package adutil

import source.AdSource

/** Picks ad sources out of a placement's source list, by kind and key. */
object CollectionUtils {

    /** The first source of [type] whose key is [key], or null. */
    @JvmStatic
    fun findSource(type: Any, key: String, sources: List<*>): AdSource? =
        sources.firstOrNull { it is AdSource && it.type == type && it.key == key } as AdSource?

    // The filter list names sources by their full key; each of these adds the named sources of one kind.
    @JvmStatic
    fun addBannerSources(name: String, sources: List<*>, out: ArrayList<AdSource>) =
        addByKey(name, sources, out) { it.endsWith("BANNER") && !it.startsWith("NATIVE") }

    @JvmStatic
    fun addMoreBannerSources(name: String, sources: List<*>, out: ArrayList<AdSource>) =
        addByKey(name, sources, out) { it == "NATIVE_BANNER" }

    @JvmStatic
    fun addInterstitialSources(name: String, sources: List<*>, out: ArrayList<AdSource>) =
        addByKey(name, sources, out) { it.contains("INTERSTITIAL") }

    @JvmStatic
    fun addMoreInterstitialSources(name: String, sources: List<*>, out: ArrayList<AdSource>) =
        addByKey(name, sources, out) { it.contains("VIDEO") || it.contains("REWARD") }

    @JvmStatic
    fun addNativeSources(name: String, sources: List<*>, out: ArrayList<AdSource>) =
        addByKey(name, sources, out) { it.startsWith("NATIVE") && it != "NATIVE_BANNER" }

    private fun addByKey(name: String, sources: List<*>, out: ArrayList<AdSource>, kind: (String) -> Boolean) {
        for (source in sources) {
            if (source is AdSource && source.key == name && kind((source.type as? Enum<*>)?.name ?: "")) {
                out.add(source)
            }
        }
    }
}
