/*
 * Records one-time funnel steps as bits in PrefStore.stateB and logs analytics events under KEY,
 * with the choice of events depending on the stored opt-in state. Each report method returns early
 * when the funnel is disabled or its bit is already set. Otherwise it sets the bit first and only
 * then decides whether to log, so a step is consumed even when nothing is logged. addFlag keeps a
 * second mask in PrefStore's batch-size slot, and the onboarding accessors read and write their
 * own preference keys directly.
 */
package app.filedata

import all.documentreader.filereader.office.viewer.ProApplication
import android.content.Context
import app.common.PrefsHelper
import app.core2.AppHelper
import app.util4.CommonUtils

object FeatureFunnel {

    private const val KEY = "core_funnel"

    // Bits of the funnel steps that were already reported
    private const val F_APP_OPEN = 1 shl 1
    private const val F_START = 1 shl 2
    private const val F_EXPORT = 1 shl 3
    private const val F_SHARE = 1 shl 4
    private const val F_SEARCH = 1 shl 5
    private const val F_SESSION = 1 shl 6

    @JvmStatic
    fun isFlagSet(flag: Int): Boolean {
        // With no application instance this returns true, so every report method treats the step
        // as already done and does nothing.
        val app = ProApplication.getInstance() ?: return true
        return (PrefStore.getInstance(app).stateB and flag) != 0
    }

    @JvmStatic
    fun getStoredOptIn(): Boolean? {
        val app = ProApplication.getInstance() ?: return null
        // Stored batch value 2 maps to true and 3 maps to false; any other value, including an
        // unset one, gives null.
        return when (PrefStore.getInstance(app).batch) {
            2 -> true
            3 -> false
            else -> null
        }
    }

    @JvmStatic
    fun isEnabled(): Boolean {
        return AppConfig.isFunnelEnabled
    }

    @JvmStatic
    fun reportOpenFile() {
        if (!isEnabled() || isFlagSet(F_START)) return
        // The bit is set before the opt-in check, so with a null opt-in the step is marked and
        // never logged on a later call.
        setFlag(F_START)
        when (getStoredOptIn()) {
            null -> {
            }

            true -> {
                // Only the opted-in case logs, and it logs two events.
                CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
                CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
            }

            false -> return
        }
    }

    @JvmStatic
    fun reportFirstLaunch() {
        // The null case returns before the trailing event, while both true and false log one
        // branch event plus the shared event at the end.
        if (!isEnabled() || isFlagSet(F_APP_OPEN)) return
        setFlag(F_APP_OPEN)
        when (getStoredOptIn()) {
            null -> return
            true -> CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
            false -> CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
        }
        CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
    }

    @JvmStatic
    fun reportSessionStart() {
        if (!isEnabled() || isFlagSet(F_SESSION)) return
        setFlag(F_SESSION)
        when (getStoredOptIn()) {
            null -> {
            }

            // This step is the reverse of the others: opted-in returns silently and only an
            // opted-out state logs.
            true -> return
            false -> CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
        }
    }

    @JvmStatic
    fun reportExport() {
        if (!isEnabled() || isFlagSet(F_EXPORT)) return
        setFlag(F_EXPORT)
        when (getStoredOptIn()) {
            null -> return
            true -> CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
            false -> CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
        }
        CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
    }

    @JvmStatic
    fun reportShare() {
        if (!isEnabled() || isFlagSet(F_SHARE)) return
        setFlag(F_SHARE)
        when (getStoredOptIn()) {
            null -> return
            true -> CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
            false -> CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
        }
        CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
    }

    @JvmStatic
    fun reportSearch() {
        if (!isEnabled() || isFlagSet(F_SEARCH)) return
        setFlag(F_SEARCH)
        when (getStoredOptIn()) {
            null -> return

            true -> CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
            false -> CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
        }
        CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
    }

    @JvmStatic
    fun addFlag(flag: Int) {
        // The mask is read from cachedBatchSize, loaded from preferences once when the cache is
        // empty, and treated as 0 when still null.
        val app = ProApplication.getInstance() ?: return
        val store = PrefStore.getInstance(app)
        if (store.cachedBatchSize == null) {
            store.cachedBatchSize = PrefsHelper.getInstance(store.context).getInt(0, PrefStore.keyBatchSize)
        }
        val value = store.cachedBatchSize ?: 0
        // A flag already present returns without writing or logging, so each flag is logged at
        // most once.
        if ((value and flag) != 0) return

        PrefStore.getInstance(app).setBatchSize(value or flag)
        // For example, mask 1 with flag 2 stores 3 and logs the flag-2 event; flags other than 1,
        // 2 and 4 are stored but log nothing.
        when (flag) {
            1 -> CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
            2 -> CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
            4 -> CommonUtils.logEvent(KEY, AppHelper.decodeString("", ""))
        }
    }

    // The onboarding's place: the page last shown (100 once it is done) and the mask of its pages reported
    private const val KEY_ONBOARDING_INDEX = "onboarding_index"
    private const val KEY_ONBOARDING_REPORTED = "onboarding_reported"

    @JvmStatic
    fun getInstance(context: Context): FeatureFunnel = this

    fun setOnboardingIndex(index: Int) {
        val app = ProApplication.getInstance() ?: return
        PrefsHelper.getInstance(app).putInt(KEY_ONBOARDING_INDEX, index)
    }

    fun getOnboardingBatchSizeValue(): Int {
        val app = ProApplication.getInstance() ?: return 0
        return PrefsHelper.getInstance(app).getInt(0, KEY_ONBOARDING_REPORTED)
    }

    fun setOnboardingBatchSizeValue(value: Int) {
        val app = ProApplication.getInstance() ?: return
        PrefsHelper.getInstance(app).putInt(KEY_ONBOARDING_REPORTED, value)
    }

    @JvmStatic
    fun setFlag(flag: Int) {
        val app = ProApplication.getInstance() ?: return
        val store = PrefStore.getInstance(app)
        // The cache and the preference are both updated with the OR of the old mask, so earlier
        // bits are kept; for example, stateB 2 with flag 4 stores 6.
        val value = flag or store.stateB
        store.cachedStateB = value
        PrefsHelper.putInt(PrefsHelper.getInstance(store.context), PrefStore.keyStateB, value)
    }
}
