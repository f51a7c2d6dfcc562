/*
 * Holds the fullscreen ad placement for the file list screen as a lazily created singleton. Its
 * adsEnabled flag comes from AdConfig2.isFileListAdEnabled at creation. getAdItems chooses the ad
 * source set by the device's country code: listed countries get their own unit identifiers and
 * every other code falls to a default set. canShowAd gates on the shared AdTimer cooldown and then
 * on this placement or any AdHelper fallback being ready. showAd2 shows this placement when ready
 * and otherwise hands over to AdHelper.showFirstAvailableAd.
 */
package all.documentreader.filereader.office.viewer.ad

import adconfig.AccountIdsHolder
import adconfig.AccountInfo
import adconfig.AdError
import app.ref.CharRef
import app.ref.IntRef
import app.ref.ListRef
import android.app.Activity
import android.content.Context
import ads.BaseFullscreenAd
import config.AdConfig2
import core.AppHelper
import model.AdSource
import app.settings.RemoteConfig
import ads.sources.AdSourceFactory
import ads2.AdManager.AdTimer
import app.util2.AppUtils
import app.viewer.base.BaseViewer2Activity

class FileListAdLoader : BaseFullscreenAd() {

    companion object {
        /**
         * Exposes the companion as a Java static field, so Java callers use
         * FileListAdLoader.factory.getInstance(context).
         */
        @JvmField val factory = this
        @Volatile
        private var sInstance: FileListAdLoader? = null
        /** The placement, once made. */
        val instance: FileListAdLoader? get() = sInstance

        /**
         * Same double-checked locking as the other placements; adsEnabled is computed only once,
         * when the instance is made.
         */
        fun getInstance(context: Context): FileListAdLoader {
            if (sInstance == null) {
                synchronized(this) {
                    if (sInstance == null) {
                        AppHelper.decodeString("", "")
                        sInstance = FileListAdLoader().apply {
                            adsEnabled = AdConfig2.getInstance().isFileListAdEnabled(context)
                        }
                    }
                }
            }
            return sInstance!!
        }
    }

    override fun getPlacementName(): String = AppHelper.decodeString("", "")

    override fun getAdName(): String = AppHelper.decodeString("", "")

    public override fun getAdItems(activity: Activity): ArrayList<AdSource> {
        // The prefix passed to the factory is non-null only if RemoteConfig already has an
        // instance at the time the sources are built.
        val rcPrefix = if (RemoteConfig.instance != null) "" else null
        val country = AppUtils.getCountryCode(activity)
        // Country codes are matched by exact string equality, so any code not listed, including
        // the same letters in another case, takes the else branch; for example "GB" gets the
        // I_FileList02 set.
        val items = when (country) {
            "IN" -> {
                // The India set passes null in the second and third list slots, where the other
                // countries pass ListRef entries.
                AdSourceFactory.buildInterstitialSources(
                    activity,
                    rcPrefix,
                    AdError("I_FileList02_Yd", 5),
                    null,
                    null,
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_FSr04_Yd", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID", 3),
                    AccountInfo("YOUR_BLOCK_ID"),
                    null
                )
            }
            "MX" -> {
                AdSourceFactory.buildInterstitialSources(
                    activity,
                    rcPrefix,
                    AdError("I_FileList02_Mxg", 5),
                    ListRef("", 3),
                    ListRef("", 3),
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_FSr04_Mxg", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID", 3),
                    AccountInfo("YOUR_BLOCK_ID"),
                    null
                )
            }
            "US" -> {
                AdSourceFactory.buildInterstitialSources(
                    activity,
                    rcPrefix,
                    AdError("I_FileList02_Mg", 5),
                    ListRef("", 3),
                    ListRef("", 3),
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_FSr04_Mg", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID", 3),
                    AccountInfo("YOUR_BLOCK_ID"),
                    null
                )
            }
            "TR" -> {
                AdSourceFactory.buildInterstitialSources(
                    activity,
                    rcPrefix,
                    AdError("I_FileList02_Teq", 5),
                    ListRef("", 3),
                    ListRef("", 3),
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_FSr04_Teq", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID", 3),
                    AccountInfo("YOUR_BLOCK_ID"),
                    null
                )
            }
            "BR" -> {
                AdSourceFactory.buildInterstitialSources(
                    activity,
                    rcPrefix,
                    AdError("I_FileList02_Bx", 5),
                    ListRef("", 3),
                    ListRef("", 3),
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_FSr04_Bx", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID", 3),
                    AccountInfo("YOUR_BLOCK_ID"),
                    null
                )
            }
            "ZA" -> {
                AdSourceFactory.buildInterstitialSources(
                    activity,
                    rcPrefix,
                    AdError("I_FileList02_Nf", 5),
                    ListRef("", 3),
                    ListRef("", 3),
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_FSr04_Nf", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID", 3),
                    AccountInfo("YOUR_BLOCK_ID"),
                    null
                )
            }
            "VN", "CO", "PE" -> {
                // Vietnam, Colombia and Peru share one set whose AdError and IntRef identifiers
                // are empty, unlike the country-suffixed names used by the other branches.
                AdSourceFactory.buildInterstitialSources(
                    activity,
                    rcPrefix,
                    AdError("", 5),
                    ListRef("", 3),
                    ListRef("", 3),
                    ListRef("", 3),
                    IntRef("", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID", 3),
                    AccountInfo("YOUR_BLOCK_ID"),
                    null
                )
            }
            "UZ" -> {
                AdSourceFactory.buildInterstitialSources(
                    activity,
                    rcPrefix,
                    AdError("I_FileList02_Wz", 5),
                    ListRef("", 3),
                    ListRef("", 3),
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_FSr04_Wz", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID", 3),
                    AccountInfo("YOUR_BLOCK_ID"),
                    null
                )
            }
            else -> {
                // The default set is the only one that passes a CharRef in the last slot; every
                // country-specific branch passes null there.
                AdSourceFactory.buildInterstitialSources(
                    activity,
                    rcPrefix,
                    AdError("I_FileList02", 5),
                    ListRef("", 3),
                    ListRef("", 3),
                    ListRef("", 3),
                    IntRef("/YOUR_NETWORK_CODE/allDocReader_2/11232_FSr04", 3),
                    AccountIdsHolder("YOUR_PLACEMENT_ID", 3),
                    AccountInfo("YOUR_BLOCK_ID"),
                    CharRef("YOUR_UNIT_ID", 3)
                )
            }
        }
        // The decodeString result is discarded; items is returned exactly as the factory built it.
        AppHelper.decodeString("", "")
        return items
    }

    /**
     * Only delegates to the base. canShowAd and showAd2 call super.isReady directly, so changing
     * this override does not change their behaviour.
     */
    override fun isReady(context: Context): Boolean {
        return super.isReady(context)
    }

    /**
     * Проверяет, можно ли показать рекламу на file_list экране.
     * Условия: cooldown неактивен И (основная реклама готова ИЛИ fallback разрешён).
     */
    fun canShowAd(activity: BaseViewer2Activity): Boolean {
        // The cooldown is checked first: while it is active the answer is false whatever the
        // readiness. Because || short-circuits, AdHelper.hasShowableAd is consulted only when this
        // placement is not ready.
        if (AdTimer.isCooldownActive(activity)) return false
        return super.isReady(activity) || AdHelper.hasShowableAd(activity)
    }

    /**
     * If AdHelper.checkAdBlockReason returns a non-null Int, that value is returned and nothing is
     * shown; only on null does showAd run, and its Int result becomes the return value.
     */
    fun getAdPosition(activity: Activity): Int = AdHelper.checkAdBlockReason(this, activity) ?: showAd(activity)

    /**
     * Follows the same readiness split as canShowAd but does not consult AdTimer, so the cooldown
     * gate lives only in canShowAd.
     */
    fun showAd2(activity: Activity) {
        if (super.isReady(activity)) {
            super.show(activity)
        } else {
            AdHelper.showFirstAvailableAd(activity)
        }
    }


}
