/*
 * Runs the splash screen's exit path: it waits for intentJob, logs how long the splash took (in
 * time buckets) and prepares ads. When a data uri came in, it grants read access to it and stores
 * it in AppConfig with a resolved file model. It then sends the user to exactly one screen and
 * finishes the splash: language selection if setup is not done, onboarding if
 * AppConfig.initialized is still false and FeatureGate allows it, otherwise MainActivity.
 */
package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.pages.lan.SelectLanActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import ads.AdConfig2
import android.content.Intent
import app.billing.FeatureGate
import app.billing.PdfFileHelper
import app.filedata.AppConfig
import app.filedata.PrefStore
import process.ProcessFileUtil
import app.recall.NotificationHelper
import events.AppLog
import app.util4.CommonUtils

suspend fun SplashActivity.needToNextPage() {
    // Waits for intentJob, if there is one, so its work is done before the timing and routing
    // below run.
    intentJob?.join()
    val timeTag = if (foregroundTime == 0L) app.core2.AppHelper.decodeString("", "") else app.core2.AppHelper.decodeString("", "")
    // Never hand out the same timestamp twice
    val timestamp = AppLog.nextTimestamp()
    // Time since resume plus earlier foreground time: resumed at 1000, now 8000 and foregroundTime
    // 2000 gives 9000, which falls in the second bucket (under 10000).
    val timeSpan = timestamp - resumeTime + foregroundTime
    DebugSettings.setup(this)
    CommonUtils.logSplash(app.core2.AppHelper.decodeString("", "") + getFileTypeKey() + "_" + timeTag + "_" + getAdSource() + "_" + when {
        timeSpan < 5000 -> app.core2.AppHelper.decodeString("", "")
        timeSpan < 10000 -> app.core2.AppHelper.decodeString("", "")
        timeSpan < 15000 -> app.core2.AppHelper.decodeString("", "")
        timeSpan < 20000 -> app.core2.AppHelper.decodeString("", "")
        timeSpan < 30000 -> app.core2.AppHelper.decodeString("", "")
        timeSpan < 60000 -> app.core2.AppHelper.decodeString("", "")
        else -> app.core2.AppHelper.decodeString("", "")
    })
    val finishTime = AppLog.nextTimestamp()
    // Logs the remaining splash time in whole seconds; integer division drops the fraction, so
    // 12500 ms logs 12.
    CommonUtils.logSplash(app.core2.AppHelper.decodeString("", "") + (finishTime - startTime - timeSpan) / 1000 + "")
    AdConfig2.getInstance().prepare(this, true)
    val dataUri = dataUri
    if (dataUri != null) {
        try {
            this@needToNextPage.grantUriPermission(
                app.core2.AppHelper.decodeString("", ""),
                dataUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        } catch (e: Throwable) {
            app.errors.AppHelper.logException(app.core2.AppHelper.decodeString("", ""), e)
        }
        // Because this is set only when a uri arrived, the onboarding branch below is always
        // skipped for uri launches.
        AppConfig.initialized = true
        AppConfig.loaded = true
        if (this@needToNextPage.intent.component?.className == app.core2.AppHelper.decodeString("", "")) {
            AppConfig.paused = true
        }
        if (this@needToNextPage.intent.component?.className == app.core2.AppHelper.decodeString("", "")) {
            AppConfig.registered = true
            PrefStore.get(this).markY()
            ProApplication.Instances.getInstance()?.nightMode?.postValue(1)
            PdfFileHelper.refresh(this@needToNextPage)
        }
        AppConfig.deviceToken = dataUri.toString()
        AppConfig.downloadTask = ProcessFileUtil.resolveFileModel(this, dataUri, AppConfig.imageUri, app.core2.AppHelper.decodeString("", ""))
    }
    // A retryLimit of zero is raised to 1; any other value is kept.
    if (AppConfig.retryLimit == 0) {
        AppConfig.retryLimit = 1
    }
    // The join above suspends, so the activity may have closed meanwhile, and no screen should
    // then be started.
    if (this.isDestroyed || this.isFinishing) {
        return
    }
    DebugSettings.setup(this)
    if (!PrefStore.get(this).isSetupDone()) {
        // The extra is written as 2 only when it is missing or negative (the default here is -1),
        // so a value set by the caller survives.
        if (intent.getIntExtra(app.core2.AppHelper.decodeString("", ""), -1) < 0) {
            intent.putExtra(app.core2.AppHelper.decodeString("", ""), 2)
        }
        SelectLanActivity.start(this, dataUri?.toString(), 1, intent)
        // Finishing drops the splash from the back stack, and the return keeps the later routes
        // from also firing.
        finish()
        return
    }
    NotificationHelper.cancelNotification(this)
    if (!AppConfig.initialized && FeatureGate.isEnabled(this)) {
        if (intent.getIntExtra(app.core2.AppHelper.decodeString("", ""), -1) < 0) {
            intent.putExtra(app.core2.AppHelper.decodeString("", ""), 2)
        }
        OnboardingActivity.LAUNCHER.start(this, 1, intent)
        finish()
        return
    }
    if (intent.getIntExtra(app.core2.AppHelper.decodeString("", ""), -1) < 0) {
        intent.putExtra(app.core2.AppHelper.decodeString("", ""), 2)
    }
    MainActivity.start(this, 1, dataUri?.toString(), false, intent)
    finish()
}
