/*
 * Builds the interstitial ad-source list for a splash placement that depends on region, and keeps
 * one shared instance of its manager. getAdItems picks one of eighteen
 * AdSourceFactory.buildInterstitialSources calls. There are nine country branches, each split by
 * whether AppConfig.isNewUser is true, and the two calls in a branch differ only in their AdError
 * label and unit IDs. The companion's getInstance creates the manager once, loads AdConfig2 and
 * turns its regional-splash key into adsEnabled before publishing the instance. The flag is read
 * only on that first call, so later config changes do not reach an existing instance.
 */
package all.documentreader.filereader.office.viewer.ad

import app.core2.AppHelper
import adconfig.AdConfig2
import ads.sources.AdSourceFactory
import adids.AccountIdsHolder
import adids.AccountInfo
import adids.AdError
import app.ref.CharRef
import app.ref.IntRef
import app.ref.ListRef
import adsource.AdSource
import android.app.Activity
import android.content.Context
import app.filedata.AppConfig
import app.util2.AppUtils
import ads.BaseFullscreenAd
import app.settings.RemoteConfig

class RegionalSplashAdManager : BaseFullscreenAd() {
    override val name: String
        get() = AppHelper.decodeString("", "")

    /**
     * Constant true for every instance, whatever the country, user group or config flag.
     */
    override fun isSpecialAd(): Boolean = true

    /**
     * Country and new-user state are read again on each call, so two calls can return different
     * lists if either changed in between. The result is exactly what the chosen factory call
     * returns, with nothing added or merged.
     */
    override fun getAdItems(context: Activity): ArrayList<AdSource> {
        // Non-null only while RemoteConfig has an instance. The same value goes to adType in all
        // eighteen calls, so the country choice never changes it.
        val fixedMarket = if (RemoteConfig.instance != null) "" else null
        val adsTag = AppHelper.decodeString("", "") + AppConfig.isNewUser
        // Captured once so that the new-user split in every branch uses a single reading of the
        // flag.
        val isNewUser = AppConfig.isNewUser

        // Kotlin matches these strings by exact, case-sensitive equality. "TR" takes the TR
        // branch, while "tr" or any code not listed, such as "DE", falls to else. CO, PE and VN
        // are the only codes that share a branch.
        val list = when (AppUtils.getCountryCode(context)) {
            "UZ" -> {
                // Every country branch has this shape. The new-user call uses an AdError label
                // containing NewUser and IDs ending in _NEW, the other call drops both, and all
                // other arguments match.
                if (isNewUser) {
                    // Arguments are named, so their order here is free. primaryItems and
                    // secondaryItems are null in all eighteen calls and tertiaryItems is always
                    // ListRef("", 3), so only the IntRef, AccountIdsHolder and AccountInfo slots
                    // change between countries.
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplashNewUser02_Wz", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_UZ_NEW", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_UZ_NEW", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_UZ_NEW"),
                        interstitialChoicesItem = null,
                    )

                } else {
                    // Returning UZ users: the label and IDs drop the NewUser and _NEW parts, and
                    // everything else matches the call above.
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplash02_Wz", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_UZ", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_UZ", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_UZ"),
                        interstitialChoicesItem = null,
                    )
                }
            }

            "TR" -> {
                // The new-user and returning calls share no values, so changing a country's setup
                // means editing both of its calls.
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplashNewUser02_Teq", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_TR_NEW", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_TR_NEW", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_TR_NEW"),
                        interstitialChoicesItem = null,
                    )

                } else {
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplash02_Teq", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_TR", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_TR", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_TR"),
                        interstitialChoicesItem = null,
                    )
                }
            }

            "BR" -> {
                // The AdError number is 5 in every call of this method; only the label tells
                // placements and user groups apart.
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplashNewUser02_Bx", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_BR_NEW", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_BR_NEW", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_BR_NEW"),
                        interstitialChoicesItem = null,
                    )

                } else {
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplash02_Bx", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_BR", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_BR", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_BR"),
                        interstitialChoicesItem = null,
                    )
                }
            }

            "IN" -> {
                // interstitialChoicesItem is null in each named-country call, IN included; only
                // the else branch passes a CharRef there.
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplashNewUser02_Yd", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_IN_NEW", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_IN_NEW", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_IN_NEW"),
                        interstitialChoicesItem = null,
                    )

                } else {
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplash02_Yd", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_IN", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_IN", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_IN"),
                        interstitialChoicesItem = null,
                    )
                }
            }

            "CO", "PE", "VN" -> {
                // The three codes share one set of IDs. This is the only named-country group whose
                // IntRef gets no country unit ID, so a country moved out of this group needs its
                // own IntRef value.
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplashNewUser02_MlYnGl", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_LATAM_VN_NEW", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_LATAM_VN_NEW"),
                        interstitialChoicesItem = null,
                    )

                } else {
                    // Returning users in CO, PE and VN follow the same AccountIdsHolder and
                    // AccountInfo pattern as above, without the _NEW suffix.
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplash02_MlYnGl", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_LATAM_VN", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_LATAM_VN"),
                        interstitialChoicesItem = null,
                    )
                }
            }

            "ZA" -> {
                // ZA gets its own IDs for both user groups, with the same argument layout as the
                // other single-country branches.
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplashNewUser02_Nf", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_ZA_NEW", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_ZA_NEW", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_ZA_NEW"),
                        interstitialChoicesItem = null,
                    )

                } else {
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplash02_Nf", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_ZA", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_ZA", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_ZA"),
                        interstitialChoicesItem = null,
                    )
                }
            }

            "MX" -> {
                // The MX pair, like ZA and US, keeps interstitialChoicesItem null.
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplashNewUser02_Mxg", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_MX_NEW", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_MX_NEW", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_MX_NEW"),
                        interstitialChoicesItem = null,
                    )

                } else {
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplash02_Mxg", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_MX", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_MX", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_MX"),
                        interstitialChoicesItem = null,
                    )
                }
            }

            "US" -> {
                // US is matched only by the exact uppercase code; any other spelling goes to the
                // default IDs in else.
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplashNewUser02_Mg", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_US_NEW", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_US_NEW", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_US_NEW"),
                        interstitialChoicesItem = null,
                    )

                } else {
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplash02_Mg", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_US", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_US", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_US"),
                        interstitialChoicesItem = null,
                    )
                }
            }

            else -> {
                // Covers every code not listed above. Unlike all named countries, it passes a
                // CharRef for interstitialChoicesItem, so these users get one more configured item
                // than, for example, a user in MX.
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplashNewUser02", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_DEFAULT_NEW", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_DEFAULT_NEW", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_DEFAULT_NEW"),
                        interstitialChoicesItem = CharRef("YOUR_UNIT_ID_DEFAULT_NEW", 3),
                    )

                } else {
                    // Returning users outside the listed countries; the label I_ThirdPartySplash02
                    // carries no suffix.
                    AdSourceFactory.buildInterstitialSources(
                        context = context,
                        adType = fixedMarket,
                        errorCode = AdError("I_ThirdPartySplash02", 5),
                        primaryItems = null,
                        secondaryItems = null,
                        tertiaryItems = ListRef("", 3),
                        secondaryAdItem = IntRef("YOUR_AD_UNIT_ID_DEFAULT", 3),
                        admobAds = AccountIdsHolder("YOUR_PLACEMENT_ID_DEFAULT", 3),
                        inboundAdItem = AccountInfo("YOUR_SLOT_ID_DEFAULT"),
                        interstitialChoicesItem = CharRef("YOUR_UNIT_ID_DEFAULT", 3),
                    )
                }
            }
        }
        AppHelper.decodeString("", "")
        // Holds the list from the single chosen branch, so one branch's IDs never mix with
        // another's.
        return list
    }

    override fun getAdName(): String {
        return AppHelper.decodeString("", "")
    }

    /**
     * Holds the single shared manager; instance can be set only from inside this companion.
     */
    companion object Factory {
        @JvmField val factory = this
        @Volatile
        var instance: RegionalSplashAdManager? = null
            private set

        /**
         * Uses double-checked locking. The first null check skips the lock once the manager
         * exists, and the second, inside the lock, stops two racing threads from each building
         * one. The context is used only to load AdConfig2 on that first build.
         */
        fun getInstance(context: Context): RegionalSplashAdManager {
            return instance ?: synchronized(this) {
                instance ?: run {
                    AppHelper.decodeString("", "")
                    val manager = RegionalSplashAdManager()
                    val adConfig = AdConfig2.get()
                    // configJson is read only after load, so the flag reflects the loaded config.
                    adConfig.load(context)

                    val configJson = adConfig.configJson

                    configJson?.let {
                        // Read without an explicit default. A value of 0 turns ads off, and any
                        // other number, such as 1, 2 or -1, leaves them on.
                        val remoteValue = it.optInt(AdConfig2.KEY_REGIONAL_SPLASH)

                        // Sets adsEnabled, not the enabled property that the other managers in
                        // this package set.
                        manager.adsEnabled = remoteValue != 0
                    } ?: run {
                        // With no config at all the placement stays on, unlike SplashAdManager and
                        // TemplateAdManager, which turn off in that case.
                        manager.adsEnabled = true
                    }
                    // instance is assigned only after the flag is set, so no thread can obtain a
                    // manager whose flag is still unset.
                    manager.also { instance = it }
                }
            }
        }
    }
}
