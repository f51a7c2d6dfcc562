/*
 * Builds the ordered list of ad sources that one ad request will try, with one build method each
 * for interstitial, native and banner formats. Each method first appends AdSource entries from its
 * list, map and holder arguments, tagging each with a tier string such as "h", "m" or "r" and
 * skipping holders whose value is empty. It then reads a stored JSON object from ConfigStore,
 * takes the array for the request's position key, reduces it to a JSON array string of network
 * tokens or falls back to a built-in array, and passes that string and the same mutable list
 * through sorting, config parsing, filtering, ordering and fallback steps. FilterParser gets the
 * list last, and that same list instance is returned.
 */
package ads.sources

import adconfig.AccountIdsHolder
import adconfig.AccountInfo
import adconfig.AccountSettings
import adconfig.AdError
import adconfig.AdMobIdHolder
import adconfig.AppIdHolder
import adconfig.BannerSettings
import layout.LayoutState
import nativesource.NativeSourceType
import fallback.FallbackSorter
import android.content.Context
import android.text.TextUtils
import app.tasks.AdMobSourceType
import app.util4.CommonUtils
import app.util.AppUtils
import app.work.dao.AdSlotParams
import app.ref.BoolRef
import app.ref.ByteRef
import app.ref.CharRef
import app.ref.FloatValue
import app.ref.IntRef
import app.ref.ListRef
import app.ref.LongRef
import app.ref.MapRef
import app.ref.StringRef
import app.bridge.NativeBridge
import adtype.AdTypeSource
import filter.AdSourceFilter
import app.startup.StartupHelper
import mediation.nativead.AdChoicesSource
import mediation.nativead.SourceSorter
import source.AdSource
import org.json.JSONArray
import org.json.JSONObject
import config.ConfigStore
import java.util.Random
import ordering.Logger2
import account.AdAccountSourceType

/**
 * Factory for building AdSource lists grouped by ad format.
 * Each format has a dedicated build method that handles:
 * - Adding ad items
 * - Parsing ad configuration
 * - Filter application
 * - Source ordering
 * - Fallback sorting
 */
object AdSourceFactory {

    /**
     * Zero matches the check the build methods use: a layoutId of 0 leaves "layout_id" out of
     * every slot bundle.
     */
    const val DEFAULT_LAYOUT_ID = 0

    init {
        // Kotlin runs this block once, on the first access to the object, so StartupHelper.enabled
        // is set before any build method runs.
        StartupHelper.enabled = true
    }

    // ==================== INTERSTITIAL ADS ====================

    fun buildInterstitialSources(
        context: Context,
        adType: String?,
        errorCode: AdError,
        primaryItems: ListRef?,
        secondaryItems: ListRef?,
        tertiaryItems: ListRef,
        secondaryAdItem: IntRef,
        admobAds: AccountIdsHolder,
        inboundAdItem: AccountInfo,
        interstitialChoicesItem: CharRef?
    ): ArrayList<AdSource> {
        // Unlike the native and banner builders, this one never sets layoutId or floatValue on the
        // state it passes to the later steps.
        val adItemParams = LayoutState()
        val sources = ArrayList<AdSource>()

        // Add primary ads (h-prefix)
        Logger2.addItemsWithError(sources, primaryItems, "h", errorCode)

        // Add secondary ads (m-prefix)
        Logger2.addItemsWithError(sources, secondaryItems, "m", errorCode)

        // Add AdMob interstitial
        if (admobAds.appId != null && admobAds.appId.isNotEmpty()) {
            // Only a non-null, non-empty appId adds this source; the same guard pattern holds for
            // every holder below.
            val params = AdSlotParams(admobAds.appId)
            params.bundle.putString("app_id", "YOUR_APP_ID")
            sources.add(AdSource(AdMobSourceType.INTERSTITIAL, "r", params))
        }

        // Add inbound ads (r-prefix)
        if (inboundAdItem.accountId.isNotEmpty()) {
            val params = AdSlotParams(inboundAdItem.accountId)
            params.bundle.putString("account_id", "")
            // This entry is added after the AdMob entry and before the tertiary items, so at this
            // point the list holds h items, then m items, then r-tier entries in call order, until
            // the sorters below reorder it.
            sources.add(AdSource(AdAccountSourceType.INTERSTITIAL, "r", params))
        }

        // Add tertiary ads
        Logger2.addItemsWithError(sources, tertiaryItems, "r", errorCode)

        // Add secondary interstitial
        if (!TextUtils.isEmpty(secondaryAdItem.value)) {
            val params = AdSlotParams(secondaryAdItem.value)
            // The slot carries the request's position key, so a later step can tell which
            // placement this source was built for.
            params.bundle.putString("ad_position_key", errorCode.key)
            sources.add(AdSource(AdTypeSource.AD_POSITION, "r", params))
        }

        // Add interstitial choices
        if (interstitialChoicesItem != null && !TextUtils.isEmpty(interstitialChoicesItem.value)) {
            // interstitialChoicesItem is the only nullable holder here; a null holder and an empty
            // value are both skipped.
            val params = AdSlotParams(interstitialChoicesItem.value)
            sources.add(AdSource(AdChoicesSource.INTERSTITIAL_CHOICES, "r", params))
        }

        // Get position key and config
        val adKey = errorCode.key
        // The stored value is a JSON object whose keys are position keys and whose values are JSON
        // arrays of network tokens, possibly stored as strings; getString below reads them either
        // way.
        val excludedNetworks = ConfigStore.read(context)
        // Stays null unless a matching key is found, which sends control to the built-in default
        // below.
        var configurationApplied: String? = null

        // Parse configuration
        if (excludedNetworks != "") {
            // An empty stored string skips parsing entirely; a string that is not a JSON object
            // throws, is caught below, and also leads to the default list.
            try {
                val configObj = JSONObject(excludedNetworks)
                // An empty key or a key missing from the stored object falls back to
                // "AD_INTERSTITIAL"; if that key is absent too, nothing is parsed here and the
                // default list is used.
                val positionKey = if (adKey.equals("", ignoreCase = true) || !configObj.has(adKey)) {
                    "AD_INTERSTITIAL"
                } else {
                    adKey
                }

                if (configObj.has(positionKey)) {
                    val networksArray = JSONArray(configObj.getString(positionKey))
                    val filteredArray = JSONArray()

                    for (i in 0 until networksArray.length()) {
                        // Each entry is guarded on its own, so one malformed entry drops only
                        // itself and the loop goes on.
                        try {
                            val text = networksArray.getString(i)
                            // "name:percent" entries are kept with the given chance
                            if (text.contains(":")) {
                                // Only parts[0] and parts[1] are read; an entry such as "a:b:c"
                                // uses "a" and "b" and ignores the rest.
                                val parts = TextUtils.split(text, ":")
                                // A non-numeric percent throws NumberFormatException, which the
                                // catch below turns into dropping just this entry.
                                val probability = parts[1].trim().toInt()
                                // nextInt(100) gives 0 to 99, so the draw runs from 1 to 100
                                // inclusive.
                                val random = Random().nextInt(100) + 1
                                // For "net:30" the entry is kept on draws 1 to 30, a 30 percent
                                // chance; 0 or less never keeps it, and 100 or more always does. A
                                // new Random is made for each entry, so each entry is drawn on its
                                // own.
                                if (random <= probability) {
                                    filteredArray.put(parts[0].trim())
                                }
                            } else if (app.util2.AppUtils.isWithinAdRate(context, positionKey, text)) {
                                filteredArray.put(text)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // If every entry is dropped this is "[]", which is not empty as a string, so
                    // the default list below is not used and the later steps get an empty array.
                    configurationApplied = filteredArray.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Fallback to default configuration
        if (configurationApplied.isNullOrEmpty()) {
            // Reached when no stored config exists, it fails to parse, or no position key matched;
            // the order of put calls here is the order of the tokens.
            val defaultConfig = JSONArray()
            try {
                val locale = context.resources.configuration.locale
                // For a locale with language "ru", "vk" goes first, ahead of every other default
                // token.
                if (locale.language.equals("ru")) {
                    defaultConfig.put("vk")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            defaultConfig.put("a-i-h")
            defaultConfig.put("f-i-h")
            defaultConfig.put("a-i-m")
            defaultConfig.put("a-i-r")
            defaultConfig.put("f-i-r")
            // From here on configurationApplied is a non-null JSON array string, and every
            // following step reads the same string while changing the shared sources list in
            // place.
            configurationApplied = defaultConfig.toString()
        }

        // Sort by filter
        SourceSorter.sort(sources, configurationApplied, null)

        // Parse ad config
        com.obrobex.admob.AdConfigParser.parseAdConfig(errorCode, adItemParams, configurationApplied, sources)

        // Apply filters
        AdSourceFilter.applyFilters(context, sources, configurationApplied, adItemParams, errorCode)

        // Apply ad order
        Logger2.applyOrder(sources, configurationApplied, adItemParams)

        // Sort by fallback
        FallbackSorter.sort(sources, configurationApplied, null)

        // Hand the final order to the filter parser
        if (!TextUtils.isEmpty(adType)) {
            // With a non-empty adType the config string is first passed through
            // AppUtils.filterIds, and the time-expiry check is skipped.
            configurationApplied = AppUtils.filterIds(adType!!, configurationApplied)
        } else {
            if (helpers.AppHelper.isTimeExpired(context)) {
                // When AppHelper.isTimeExpired reports true, every collected source is removed, so
                // FilterParser gets an empty list.
                sources.clear()
            }
            FilterParser.parseInterstitialSources(configurationApplied, sources)
            return sources
        }

        // Reached only on the adType path; both paths end in the same FilterParser call and return
        // the same list instance.
        FilterParser.parseInterstitialSources(configurationApplied, sources)
        return sources
    }

    // ==================== NATIVE ADS ====================

    fun buildNativeSources(
        context: Context,
        layoutId: Int,
        adType: String,
        errorCode: AdError,
        primaryItems: MapRef?,
        secondaryItems: MapRef?,
        tertiaryItems: StringRef?,
        quaternaryItems: StringRef?,
        quinaryItems: StringRef?,
        nativeItems: MapRef?,
        secondaryAdItem: LongRef?,
        source: BoolRef?,
        admobAds: AppIdHolder?,
        inboundAdItem: AdMobIdHolder?,
        inboundExtraAdItem: AdError?,
        interstitialChoicesItem: AccountSettings?,
        nativeChoicesItem: BoolRef?,
        nativeExtraChoicesItem: ByteRef?
    ): ArrayList<AdSource> {
        val adItemParams = LayoutState()
        // Stored before any items are added, so addItemsWithLayout and the slot bundles below all
        // see this layoutId.
        adItemParams.layoutId = layoutId
        val sources = ArrayList<AdSource>()

        // Add primary ads (h-prefix)
        Logger2.addItemsWithLayout(sources, primaryItems, "h", adItemParams)
        // Each tier takes map-based items first, then the plain string items, so within a tier the
        // map items come earlier.
        Logger2.addSimpleItems(sources, tertiaryItems, "h")

        // Add secondary ads (m-prefix)
        Logger2.addItemsWithLayout(sources, secondaryItems, "m", adItemParams)
        Logger2.addSimpleItems(sources, quaternaryItems, "m")

        // Add native choices
        if (secondaryAdItem != null && !TextUtils.isEmpty(secondaryAdItem.value)) {
            val params = AdSlotParams(secondaryAdItem.value)
            // A layoutId of 0 leaves "layout_id" out of the bundle; nonzero ids are copied into
            // every layout-aware slot below.
            if (adItemParams.layoutId != 0) {
                params.bundle.putInt("layout_id", adItemParams.layoutId)
            }
            // This slot uses choices position 1, while the later NATIVE_CHOICES slot uses 0.
            params.bundle.putInt("ad_choices_position", 1)
            sources.add(AdSource(AdTypeSource.AD_CHOICES, "r", params))
        }

        // Add plain choices
        if (source != null && !TextUtils.isEmpty(source.value)) {
            val params = AdSlotParams(source.value)
            // Gets no layout id or choices position, only the raw value.
            sources.add(AdSource(AdTypeSource.PLAIN, "r", params))
        }

        // Add AdMob native
        if (inboundAdItem?.appId != null && inboundAdItem.appId.isNotEmpty()) {
            // The native source for this holder is added before the banner source built from
            // admobAds.
            val params = AdSlotParams(inboundAdItem.appId)
            params.bundle.putString("app_id", "YOUR_APP_ID")
            if (adItemParams.layoutId != 0) {
                params.bundle.putInt("layout_id", adItemParams.layoutId)
            }
            sources.add(AdSource(AdMobSourceType.NATIVE, "r", params))
        }

        // Add AdMob banner
        if (admobAds?.appId != null && admobAds.appId.isNotEmpty()) {
            val params = AdSlotParams(admobAds.appId)
            params.bundle.putString("app_id", "YOUR_APP_ID")
            sources.add(AdSource(AdMobSourceType.BANNER, "r", params))
        }

        // Add account item
        if (inboundExtraAdItem != null && inboundExtraAdItem.key.isNotEmpty()) {
            // The slot is keyed by the AdError's key, not its value, and gets the layout id like
            // the other native slots.
            val params = AdSlotParams(inboundExtraAdItem.key)
            params.bundle.putString("account_id", "")
            if (adItemParams.layoutId != 0) {
                params.bundle.putInt("layout_id", adItemParams.layoutId)
            }
            sources.add(AdSource(AdAccountSourceType.NATIVE, "r", params))
        }

        // Add account settings
        if (interstitialChoicesItem != null && interstitialChoicesItem.accountId.isNotEmpty()) {
            val params = AdSlotParams(interstitialChoicesItem.accountId)
            params.bundle.putString("account_id", "")
            // Built as a banner-type account source, with no layout id.
            sources.add(AdSource(AdAccountSourceType.BANNER, "r", params))
        }

        // Add native tertiary ads
        Logger2.addItemsWithLayout(sources, nativeItems, "r", adItemParams)
        // The r tier also takes its map items before its plain string items.
        Logger2.addSimpleItems(sources, quinaryItems, "r")

        // Add native choices
        if (nativeChoicesItem != null && !TextUtils.isEmpty(nativeChoicesItem.value)) {
            val params = AdSlotParams(nativeChoicesItem.value)
            if (adItemParams.layoutId != 0) {
                params.bundle.putInt("layout_id", adItemParams.layoutId)
            }
            params.bundle.putInt("ad_choices_position", 0)
            sources.add(AdSource(AdChoicesSource.NATIVE_CHOICES, "r", params))
        }

        // Add native choices default
        if (nativeExtraChoicesItem != null && !TextUtils.isEmpty(nativeExtraChoicesItem.value)) {
            val params = AdSlotParams(nativeExtraChoicesItem.value)
            // Added last before config parsing, with no layout id or choices position.
            sources.add(AdSource(AdChoicesSource.NATIVE_DEFAULT, "r", params))
        }

        // Get position key and config
        val adKey = errorCode.key
        // Same parsing as the interstitial builder, except the fallback position key is "AD_B".
        val excludedNetworks = ConfigStore.read(context)
        var configurationApplied: String? = null

        // Parse configuration
        if (excludedNetworks != "") {
            try {
                val configObj = JSONObject(excludedNetworks)
                // An empty key or a key missing from the stored object falls back to "AD_B"; if
                // that is absent too, the default list below is used.
                val positionKey = if (adKey.equals("", ignoreCase = true) || !configObj.has(adKey)) {
                    "AD_B"
                } else {
                    adKey
                }

                if (configObj.has(positionKey)) {
                    val networksArray = JSONArray(configObj.getString(positionKey))
                    val filteredArray = JSONArray()

                    for (i in 0 until networksArray.length()) {
                        try {
                            val text = networksArray.getString(i)
                            // "name:percent" entries are kept with the given chance
                            if (text.contains(":")) {
                                val parts = TextUtils.split(text, ":")
                                val probability = parts[1].trim().toInt()
                                // Draws 1 to 100 as in the interstitial builder: "net:40" is kept
                                // on draws 1 to 40.
                                val random = Random().nextInt(100) + 1
                                if (random <= probability) {
                                    filteredArray.put(parts[0].trim())
                                }
                            } else if (app.util2.AppUtils.isWithinAdRate(context, positionKey, text)) {
                                filteredArray.put(text)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // An all-dropped array gives "[]", which skips the default list below.
                    configurationApplied = filteredArray.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Fallback to default configuration
        if (configurationApplied.isNullOrEmpty()) {
            val defaultConfig = JSONArray()
            // The default mixes native tokens with banner tokens and ends with "s", so one native
            // request can fall through to banner sources.
            defaultConfig.put("a-n-h")
            defaultConfig.put("f-n-h")
            try {
                val locale = context.resources.configuration.locale
                if (locale.language.equals("ru")) {
                    // With language "ru", three tokens are added between the h and m native tokens
                    // instead of ahead of the whole list.
                    defaultConfig.put("vk")
                    defaultConfig.put("vk-nbn")
                    defaultConfig.put("vk-b")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            defaultConfig.put("a-n-m")
            defaultConfig.put("a-n-r")
            defaultConfig.put("f-n-r")
            defaultConfig.put("a-b-h")
            defaultConfig.put("a-b-m")
            defaultConfig.put("a-b-r")
            defaultConfig.put("s")
            configurationApplied = defaultConfig.toString()
        }

        // Sort by preferences
        SourceSorter.sort(sources, configurationApplied, adItemParams)
        // Each stage runs twice over the same list; the sorters run first with the layout state
        // and then with null, while the parse, filter and order steps get the same arguments both
        // times.
        SourceSorter.sort(sources, configurationApplied, null)

        // Parse ad config
        com.obrobex.admob.AdConfigParser.parseAdConfig(null, adItemParams, configurationApplied, sources)
        // Native requests pass null rather than errorCode, so the position-key error is not handed
        // to the config parser or the filters.
        com.obrobex.admob.AdConfigParser.parseAdConfig(null, adItemParams, configurationApplied, sources)

        // Apply filters
        AdSourceFilter.applyFilters(context, sources, configurationApplied, adItemParams, null)
        AdSourceFilter.applyFilters(context, sources, configurationApplied, adItemParams, null)

        // Apply ad order
        Logger2.applyOrder(sources, configurationApplied, adItemParams)
        Logger2.applyOrder(sources, configurationApplied, adItemParams)

        // Sort by fallback
        FallbackSorter.sort(sources, configurationApplied, adItemParams)
        // Fallback sorting also runs once with the layout state and once without it, matching the
        // SourceSorter calls above.
        FallbackSorter.sort(sources, configurationApplied, null)

        // Add fallback ad
        val fallbackParams = AdSlotParams("")
        // The fallback slot has an empty id and carries only the layout id, if one is set.
        if (adItemParams.layoutId != 0) {
            fallbackParams.bundle.putInt("layout_id", adItemParams.layoutId)
        }
        // Appended after every sort, filter and ordering step, so those steps never see it and it
        // sits at the end of the list handed to FilterParser.
        sources.add(AdSource(NativeSourceType.STANDARD, "n", fallbackParams))

        // Hand the final order to the filter parser
        if (!TextUtils.isEmpty(adType)) {
            // Same split as the interstitial builder: a non-empty adType rewrites the config
            // string and skips the expiry check.
            configurationApplied = AppUtils.filterIds(adType!!, configurationApplied)
        } else {
            if (helpers.AppHelper.isTimeExpired(context)) {
                // Clearing happens after the fallback source is added, so an expired state removes
                // that entry too.
                sources.clear()
            }
            // Both paths end in the same native FilterParser call and return the same list.
            FilterParser.parseNativeSources(configurationApplied, sources)
            return sources
        }

        FilterParser.parseNativeSources(configurationApplied, sources)
        return sources
    }

    // ==================== BANNER ADS ====================

    fun buildBannerSources(
        context: Context,
        layoutId: Int,
        adType: String?,
        errorCode: AdError,
        floatItem: FloatValue,
        primaryItems: MapRef,
        secondaryItems: MapRef,
        tertiaryItems: MapRef,
        quaternaryItems: LongRef,
        quinaryItems: BannerSettings,
        senaryItems: AdError,
        septenaryItems: BoolRef
    ): ArrayList<AdSource> {
        val adItemParams = LayoutState()
        // Banner builds carry both the layout id and the float value in the shared state, so every
        // helper below that receives adItemParams sees them.
        adItemParams.layoutId = layoutId
        adItemParams.floatValue = floatItem
        // Entries are added in tier order h, m, then several r-tier helpers, and finally the r map
        // items and the choices slot.
        val sources = ArrayList<AdSource>()

        // Add primary ads (h-prefix)
        Logger2.addBannerItems(sources, primaryItems, "h", adItemParams)

        // Add secondary ads (m-prefix)
        Logger2.addBannerItems(sources, secondaryItems, "m", adItemParams)

        // Add banner items
        CommonUtils.addAdItem(sources, quinaryItems, adItemParams, "r")

        // Add layout item
        app.errors.AppHelper.addLayoutItem(senaryItems, adItemParams, "r", sources)

        // Add native ads
        AppUtils.addNativeAd(sources, AdError(quaternaryItems.value, 3), "r", adItemParams)

        // Add tertiary ads
        Logger2.addBannerItems(sources, tertiaryItems, "r", adItemParams)

        // Add banner choices
        if (!TextUtils.isEmpty(septenaryItems.value)) {
            // Marked with choices position 0 and "ban_video" false in addition to the usual layout
            // id.
            val params = AdSlotParams(septenaryItems.value)
            if (adItemParams.layoutId != 0) {
                params.bundle.putInt("layout_id", adItemParams.layoutId)
            }
            params.bundle.putInt("ad_choices_position", 0)
            params.bundle.putBoolean("ban_video", false)
            sources.add(AdSource(AdChoicesSource.BANNER_CHOICES, "r", params))
        }

        // Get position key and config
        val adKey = errorCode.key
        // Same parsing as the other builders, except that no named fallback position key is used.
        val excludedNetworks = ConfigStore.read(context)
        var configurationApplied: String? = null

        // Parse configuration
        if (excludedNetworks != "") {
            try {
                val configObj = JSONObject(excludedNetworks)
                // When the key is empty or missing this falls back to the empty string, so the
                // stored array is used only if the object has an entry under "" itself; otherwise
                // the default list below applies.
                val positionKey = if (adKey.equals("", ignoreCase = true) || !configObj.has(adKey)) {
                    ""
                } else {
                    adKey
                }

                if (configObj.has(positionKey)) {
                    val networksArray = JSONArray(configObj.getString(positionKey))
                    val filteredArray = JSONArray()

                    for (i in 0 until networksArray.length()) {
                        try {
                            val text = networksArray.getString(i)
                            // "name:percent" entries are kept with the given chance
                            if (text.contains(":")) {
                                val parts = TextUtils.split(text, ":")
                                val probability = parts[1].trim().toInt()
                                // Draws 1 to 100: "net:25" is kept on draws 1 to 25.
                                val random = Random().nextInt(100) + 1
                                if (random <= probability) {
                                    filteredArray.put(parts[0].trim())
                                }
                            } else if (app.util2.AppUtils.isWithinAdRate(context, positionKey, text)) {
                                filteredArray.put(text)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // An all-dropped array gives "[]", which skips the default list below.
                    configurationApplied = filteredArray.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Fallback to default configuration
        if (configurationApplied.isNullOrEmpty()) {
            // The banner default holds only the native tokens and "s", with none of the banner
            // tokens in the native default.
            val defaultConfig = JSONArray()
            defaultConfig.put("a-n-h")
            defaultConfig.put("f-n-h")
            try {
                val locale = context.resources.configuration.locale
                if (locale.language.equals("ru")) {
                    defaultConfig.put("vk")
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            defaultConfig.put("a-n-m")
            defaultConfig.put("a-n-r")
            defaultConfig.put("f-n-r")
            defaultConfig.put("s")
            // Unlike the native builder, each later stage here runs once, and always with the
            // layout state.
            configurationApplied = defaultConfig.toString()
        }

        // Sort by preferences
        SourceSorter.sort(sources, configurationApplied, adItemParams)

        // Parse ad config
        com.obrobex.admob.AdConfigParser.parseAdConfig(null, adItemParams, configurationApplied, sources)

        // Apply filters
        AdSourceFilter.applyFilters(context, sources, configurationApplied, adItemParams, null)

        // Apply ad order
        Logger2.applyOrder(sources, configurationApplied, adItemParams)

        // Sort by fallback
        FallbackSorter.sort(sources, configurationApplied, adItemParams)

        // Add fallback ad
        val fallbackParams = AdSlotParams("")
        // The fallback slot gets the layout id only when it is nonzero, as in the native builder.
        if (adItemParams.layoutId != 0) {
            fallbackParams.bundle.putInt("layout_id", adItemParams.layoutId)
        }
        // Uses the FALLBACK native type where the native builder uses STANDARD; it too is appended
        // after all sorting and filtering.
        sources.add(AdSource(NativeSourceType.FALLBACK, "n", fallbackParams))

        // Hand the final order to the filter parser
        if (!TextUtils.isEmpty(adType)) {
            // A non-empty adType rewrites the config string and skips the expiry check, as in the
            // other builders.
            configurationApplied = AppUtils.filterIds(adType!!, configurationApplied)
        } else {
            if (helpers.AppHelper.isTimeExpired(context)) {
                // An expired state clears every source, including the fallback entry just added.
                sources.clear()
            }
            // Both paths end in the same banner FilterParser call and return the same list.
            FilterParser.parseBannerSources(configurationApplied, sources)
            return sources
        }

        FilterParser.parseBannerSources(configurationApplied, sources)
        return sources
    }

    // ==================== HELPER METHODS ====================

    fun isConfigChanged(): Boolean {
        // Reads the entry in NativeBridge.sentValues under a key from AppHelper.decodeString and
        // returns true when a second decoded value does not equal it; a missing entry reads as
        // null and so counts as changed.
        val storedConfig = NativeBridge.sentValues[app.core2.AppHelper.decodeString("", "")] as String?
        return !app.core2.AppHelper.decodeString("", "").equals(storedConfig)
    }
}
