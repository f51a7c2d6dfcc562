package all.documentreader.filereader.office.viewer.ad

import app.core2.AppHelper
import config.AdConfig2
import ads.sources.AdSourceFactory
import adids.AccountIdsHolder
import adids.AccountInfo
import adconfig.AdError
import app.ref.CharRef
import app.ref.IntRef
import app.ref.ListRef
import source.AdSource
import android.app.Activity
import android.content.Context
import app.filedata.AppConfig
import app.util2.AppUtils
import ads.BaseFullscreenAd
import app.settings.RemoteConfig

class RegionalSplashAdManager : BaseFullscreenAd() {
    override val adTag: String
        get() = AppHelper.decodeString("", "")

    override val isSpecialAd: Boolean
        get() = true

    override fun getAdItems(context: Activity): ArrayList<AdSource> {
        val fixedMarket = if (RemoteConfig.instance != null) "" else null
        val adsTag = AppHelper.decodeString("", "") + AppConfig.isNewUser
        val isNewUser = AppConfig.isNewUser

        val list = when (AppUtils.getCountryCode(context)) {
            "UZ" -> {
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplashNewUser02_Wz", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("YOUR_AD_UNIT_ID_UZ_NEW", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_UZ_NEW", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_UZ_NEW"),
                        instanceId = null,
                    )

                } else {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplash02_Wz", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("YOUR_AD_UNIT_ID_UZ", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_UZ", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_UZ"),
                        instanceId =  null,
                    )
                }
            }

            "TR" -> {
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplashNewUser02_Teq", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("YOUR_AD_UNIT_ID_TR_NEW", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_TR_NEW", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_TR_NEW"),
                        instanceId = null,
                    )

                } else {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplash02_Teq", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("YOUR_AD_UNIT_ID_TR", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_TR", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_TR"),
                        instanceId = null,
                    )
                }
            }

            "BR" -> {
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplashNewUser02_Bx", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("YOUR_AD_UNIT_ID_BR_NEW", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_BR_NEW", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_BR_NEW"),
                        instanceId = null,
                    )

                } else {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplash02_Bx", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("YOUR_AD_UNIT_ID_BR", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_BR", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_BR"),
                        instanceId = null,
                    )
                }
            }

            "IN" -> {
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplashNewUser02_Yd", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("YOUR_AD_UNIT_ID_IN_NEW", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_IN_NEW", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_IN_NEW"),
                        instanceId = null,
                    )

                } else {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplash02_Yd", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("YOUR_AD_UNIT_ID_IN", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_IN", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_IN"),
                        instanceId = null,
                    )
                }
            }

            "CO", "PE", "VN" -> {
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplashNewUser02_MlYnGl", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_LATAM_VN_NEW", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_LATAM_VN_NEW"),
                        instanceId = null,
                    )

                } else {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplash02_MlYnGl", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_LATAM_VN", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_LATAM_VN"),
                        instanceId = null,
                    )
                }
            }

            "ZA" -> {
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplashNewUser02_Nf", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("YOUR_AD_UNIT_ID_ZA_NEW", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_ZA_NEW", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_ZA_NEW"),
                        instanceId = null,
                    )

                } else {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplash02_Nf", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("YOUR_AD_UNIT_ID_ZA", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_ZA", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_ZA"),
                        instanceId = null,
                    )
                }
            }

            "MX" -> {
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplashNewUser02_Mxg", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("YOUR_AD_UNIT_ID_MX_NEW", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_MX_NEW", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_MX_NEW"),
                        instanceId = null,
                    )

                } else {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplash02_Mxg", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("YOUR_AD_UNIT_ID_MX", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_MX", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_MX"),
                        instanceId = null,
                    )
                }
            }

            "US" -> {
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplashNewUser02_Mg", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("YOUR_AD_UNIT_ID_US_NEW", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_US_NEW", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_US_NEW"),
                        instanceId = null,
                    )

                } else {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplash02_Mg", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("YOUR_AD_UNIT_ID_US", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_US", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_US"),
                        instanceId = null,
                    )
                }
            }

            else -> {
                if (isNewUser) {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplashNewUser02", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("YOUR_AD_UNIT_ID_DEFAULT_NEW", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_DEFAULT_NEW", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_DEFAULT_NEW"),
                        instanceId = CharRef("YOUR_UNIT_ID_DEFAULT_NEW", 3),
                    )

                } else {
                    AdSourceFactory.buildInterstitialSources(
                        activity = context,
                        fixedMarket = fixedMarket,
                        admobUnitsHolder = AdError("I_ThirdPartySplash02", 5),
                        appLovinInterstitialAdUnitId = null,
                        applovinInterstitialAdUnitId2 = null,
                        applovinInterstitialAdUnitId3 = ListRef("", 3),
                        admobPlacements = IntRef("YOUR_AD_UNIT_ID_DEFAULT", 3),
                        metaPlacements = AccountIdsHolder("YOUR_PLACEMENT_ID_DEFAULT", 3),
                        metaLiveChecks = AccountInfo("YOUR_SLOT_ID_DEFAULT"),
                        instanceId = CharRef("YOUR_UNIT_ID_DEFAULT", 3),
                    )
                }
            }
        }
        AppHelper.decodeString("", "")
        return list
    }

    override fun onAdClicked(): String {
        return AppHelper.decodeString("", "")
    }

    companion object Factory {
        @JvmField val factory = this
        @Volatile
        var instance: RegionalSplashAdManager? = null
            private set

        fun getInstance(context: Context): RegionalSplashAdManager {
            return instance ?: synchronized(this) {
                instance ?: run {
                    AppHelper.decodeString("", "")
                    val manager = RegionalSplashAdManager()
                    val adConfig = AdConfig2.get()
                    adConfig.load(context)

                    val configJson = adConfig.configJson

                    configJson?.let {
                        val remoteValue = it.optInt(AdConfig2.KEY_REGIONAL_SPLASH)

                        manager.enabled = remoteValue != 0
                    } ?: run {
                        manager.enabled = true
                    }
                    manager.also { instance = it }
                }
            }
        }
    }
}
