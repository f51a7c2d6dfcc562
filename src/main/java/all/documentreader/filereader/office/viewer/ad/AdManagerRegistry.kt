/*
 * Supplies the splash-time fullscreen ad as one shared, lazily created instance. getInstance
 * builds it once under a lock, loads AdConfig2 and sets enabled from the splash interstitial key;
 * later calls return that same object. getAdItems picks one argument set for
 * AdSourceFactory.buildInterstitialSources from two parallel tables. AppConfig.loggingEnabled
 * chooses the table and the device country code chooses the row. The factory's list is returned as
 * built. show adds nothing to the base class.
 */
package all.documentreader.filereader.office.viewer.ad

import adconfig.AccountIdsHolder
import adconfig.AccountInfo
import app.ref.CharRef
import app.ref.IntRef
import app.ref.ListRef
import ads.BaseFullscreenAd
import android.app.Activity
import android.content.Context
import config.AdConfig2
import app.util2.AppUtils
import app.filedata.AppConfig
import mediation.AdSource
import partner.AdError
import app.settings.RemoteConfig
import ads.sources.AdSourceFactory
import util.AppHelper
/**
 * Overrides only naming, source building and a pass-through show; loading, readiness and display
 * flow come from BaseFullscreenAd.
 */
class AdManagerRegistry : BaseFullscreenAd() {

    override fun getAdName(): String = AppHelper.decodeString("", "")

    /**
     * Delegates straight to the base show, so any checks made before display are those of
     * BaseFullscreenAd, not of this class.
     */
    override fun show(activity: Activity) {
        super.show(activity)
    }

    /**
     * Builds a fresh source list on every call; nothing is cached, so country or flag changes
     * between calls take effect on the next call.
     */
    override fun getAdItems(activity: Activity): ArrayList<AdSource> {

        // sourceKey is an empty string once RemoteConfig.instance exists and null before that, so
        // a call made before RemoteConfig is created passes null as the factory's second argument.
        val sourceKey = if (RemoteConfig.instance != null) "" else null

        // Builds the log text; the result is unused.
        AppHelper.decodeString("", "") + AppConfig.loggingEnabled

        // The flag is read once into a local, so the table choice below uses a single value for
        // the whole call.
        val loggingEnabled = AppConfig.loggingEnabled

        // Sources are picked by country and by the flag above
        val countryCode = AppUtils.getCountryCode(activity)

        // With the flag set, the NewUser identifiers are used, otherwise the plain ones. Example:
        // country "MX" with the flag true passes AdError "I_SplashNewUser02_Mxg" and IntRef
        // ".../11232_QphS04_Mxg"; with false it passes "I_Splash02_Mxg" and ".../11232_Qph04_Mxg".
        val sources = if (loggingEnabled) {
            // "CO", "PE" and "VN" share one row, and that row passes an empty IntRef. Every
            // country row passes null as the last argument; only the else row passes a CharRef
            // there.
            when (countryCode) {
                "BR" -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_SplashNewUser02_Bx", 5), null, null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_QphS04_Bx", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_BR_NEW_USER", 3),
                    AccountInfo("YOUR_SLOT_ID_BR_NEW_USER"), null
                )

                "CO", "PE", "VN" -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_SplashNewUser02_MlYnGl", 5), null, null,
                    ListRef("", 3),
                    IntRef("", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_CO_PE_VN_NEW_USER", 3),
                    AccountInfo("YOUR_SLOT_ID_CO_PE_VN_NEW_USER"), null
                )

                "IN" -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_SplashNewUser02_Yd", 5), null, null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_QphS04_Yd", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_IN_NEW_USER", 3),
                    AccountInfo("YOUR_SLOT_ID_IN_NEW_USER"), null
                )

                "MX" -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_SplashNewUser02_Mxg", 5), null, null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_QphS04_Mxg", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_MX_NEW_USER", 3),
                    AccountInfo("YOUR_SLOT_ID_MX_NEW_USER"), null
                )

                "TR" -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_SplashNewUser02_Teq", 5), null, null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_QphS04_Teq", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_TR_NEW_USER", 3),
                    AccountInfo("YOUR_SLOT_ID_TR_NEW_USER"), null
                )

                "US" -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_SplashNewUser02_Mg", 5), null, null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_QphS04_Mg", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_US_NEW_USER", 3),
                    AccountInfo("YOUR_SLOT_ID_US_NEW_USER"), null
                )

                "UZ" -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_SplashNewUser02_Wz", 5), null, null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_QphS04_Wz", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_UZ_NEW_USER", 3),
                    AccountInfo("YOUR_SLOT_ID_UZ_NEW_USER"), null
                )

                "ZA" -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_SplashNewUser02_Nf", 5), null, null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_QphS04_Nf", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_ZA_NEW_USER", 3),
                    AccountInfo("YOUR_SLOT_ID_ZA_NEW_USER"), null
                )

                else -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_SplashNewUser02", 5), null, null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_QphS04", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_NEW_USER", 3),
                    AccountInfo("YOUR_SLOT_ID_NEW_USER"),
                    CharRef("YOUR_UNIT_ID_NEW_USER", 3)
                )
            }
        } else {
            // This table mirrors the other branch country for country, so adding or removing a
            // country means editing both tables to keep the two paths alike.
            when (countryCode) {
                "BR" -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_Splash02_Bx", 5), null, null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_Qph04_Bx", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_BR", 3),
                    AccountInfo("YOUR_SLOT_ID_BR"), null
                )

                "CO", "PE", "VN" -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("", 5), null, null,
                    ListRef("", 3),
                    IntRef("", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_CO_PE_VN", 3),
                    AccountInfo("YOUR_SLOT_ID_CO_PE_VN"), null
                )

                "IN" -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_Splash02_Yd", 5), null, null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_Qph04_Yd", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_IN", 3),
                    AccountInfo("YOUR_SLOT_ID_IN"), null
                )

                "MX" -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_Splash02_Mxg", 5), null, null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_Qph04_Mxg", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_MX", 3),
                    AccountInfo("YOUR_SLOT_ID_MX"), null
                )

                "TR" -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_Splash02_Teq", 5), null, null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_Qph04_Teq", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_TR", 3),
                    AccountInfo("YOUR_SLOT_ID_TR"), null
                )

                "US" -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_Splash02_Mg", 5), null, null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_Qph04_Mg", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_US", 3),
                    AccountInfo("YOUR_SLOT_ID_US"), null
                )

                "UZ" -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_Splash02_Wz", 5), null, null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_Qph04_Wz", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_UZ", 3),
                    AccountInfo("YOUR_SLOT_ID_UZ"), null
                )

                "ZA" -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_Splash02_Nf", 5), null, null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_Qph04_Nf", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID_ZA", 3),
                    AccountInfo("YOUR_SLOT_ID_ZA"), null
                )

                else -> AdSourceFactory.buildInterstitialSources(
                    activity, sourceKey, AdError("I_Splash02", 5), null, null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_Qph04", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID", 3),
                    AccountInfo("YOUR_SLOT_ID"),
                    CharRef("YOUR_UNIT_ID", 3)
                )
            }
        }
        AppHelper.decodeString("", "")
        // The list is handed back exactly as the factory built it, with no filtering or reordering
        // here.
        return sources
    }

    override fun getPlacementName(): String = AppHelper.decodeString("", "")

    companion object {
        // factory refers to the companion object itself, so Java callers can reach getInstance
        // through a static field.
        @JvmField val factory = this

        // Volatile lets the unlocked read in getInstance see a fully published object, and the
        // private setter leaves getInstance as the only writer.
        @Volatile
        var instance: AdManagerRegistry? = null
            private set

        // Double-checked locking: the first check skips the lock once an instance exists, and the
        // second check inside the lock stops a duplicate. If two threads both see null, one builds
        // and stores the instance, and the other then finds it set inside the lock. The context is
        // used only on first creation.
        fun getInstance(context: Context): AdManagerRegistry {
            return instance ?: synchronized(this) {
                instance ?: AdManagerRegistry().apply {
                    AppHelper.decodeString("", "")
                    // AdConfig2 is loaded with the given context before its json is read, so the
                    // flag reflects the loaded config.
                    val json = AdConfig2.getInstance().also {
                        it.load(context)
                    }.json
                    // Only a value of 0 disables the ad. A null json yields null, which is not 0,
                    // so the ad stays enabled when no config is available.
                    enabled = json?.optInt(AdConfig2.KEY_SPLASH_INTERSTITIAL) != 0
                }.also {
                    // The field is assigned only after apply has finished, so other threads never
                    // see the object before enabled is set.
                    instance = it
                }
            }
        }
    }
}
