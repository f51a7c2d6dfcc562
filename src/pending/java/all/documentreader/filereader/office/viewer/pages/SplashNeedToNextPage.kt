package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.MainActivity
import all.documentreader.filereader.office.viewer.pages.lan.SelectLanActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebugSettings
import ads.AdConfig2
import android.content.Intent
import app.billing.FeatureGate
import app.billing.PdfFileHelper
import core.AppHelper
import app.filedata.AppConfig
import app.filedata.PrefStore
import process.ProcessFileUtil
import app.recall.NotificationHelper
import timing.Logger2
import app.util4.CommonUtils

private suspend fun SplashActivity.needToNextPage() {
    intentJob?.join()
    val timeTag = if (foregroundTime == 0L) F8.d_2.n("", "") else F8.d_2.n("", "")
    // Never hand out the same timestamp twice: if the clock has not moved on, step one past the last value
    var timestamp = System.currentTimeMillis()
    if (timestamp > Logger2.lastTimestamp) {
        Logger2.lastTimestamp = timestamp
    } else {
        timestamp = Logger2.lastTimestamp + 1
        Logger2.lastTimestamp = timestamp
    }
    val timeSpan = timestamp - resumeTime + foregroundTime
    DebugSettings.setup(this)
    CommonUtils.logEvent(F8.d_2.n("", "") + fileTypeKey + "_" + timeTag + "_" + resolveSource() + "_" + when {
        timeSpan < 5000 -> F8.d_2.n("", "")
        timeSpan < 10000 -> F8.d_2.n("", "")
        timeSpan < 15000 -> F8.d_2.n("", "")
        timeSpan < 20000 -> F8.d_2.n("", "")
        timeSpan < 30000 -> F8.d_2.n("", "")
        timeSpan < 60000 -> F8.d_2.n("", "")
        else -> F8.d_2.n("", "")
    })
    var finishTime = System.currentTimeMillis()
    if (finishTime > Logger2.lastTimestamp) {
        Logger2.lastTimestamp = finishTime
    } else {
        finishTime = Logger2.lastTimestamp + 1
        Logger2.lastTimestamp = finishTime
    }
    CommonUtils.logEvent(F8.d_2.n("", "") + (finishTime - startTime - timeSpan) / 1000 + "")
    AdConfig2.getInstance().prepare(this, true)
    val dataUri = dataUri
    if (dataUri != null) {
        try {
            this@needToNextPage.grantUriPermission(
                F8.d_2.n("", ""),
                dataUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        } catch (e: Throwable) {
            AppHelper.logException(F8.d_2.n("", ""), e)
        }
        AppConfig.initialized = true
        AppConfig.loaded = true
        if (this@needToNextPage.intent.component?.className == F8.d_2.n("", "")) {
            AppConfig.paused = true
        }
        if (this@needToNextPage.intent.component?.className == F8.d_2.n("", "")) {
            AppConfig.registered = true
            PrefStore.get(this).markY()
            ProApplication.Instances.getInstance()?.nightMode?.i(1)
            PdfFileHelper.refresh(this@needToNextPage)
        }
        AppConfig.deviceToken = dataUri.toString()
        AppConfig.downloadTask = ProcessFileUtil.resolveFileModel(this, dataUri, AppConfig.imageUri, F8.d_2.n("", ""))
    }
    if (AppConfig.retryLimit == 0) {
        AppConfig.retryLimit = 1
    }
    if (this.isDestroyed || this.isFinishing) {
        return
    }
    DebugSettings.setup(this)
    if (!PrefStore.get(this).isSetupDone()) {
        if (intent.getIntExtra(F8.d_2.n("", ""), -1) < 0) {
            intent.putExtra(F8.d_2.n("", ""), 2)
        }
        SelectLanActivity.start(this, dataUri?.toString(), 1, intent)
        finish()
        return
    }
    NotificationHelper.cancelNotification(this)
    if (!AppConfig.initialized && FeatureGate.isEnabled(this)) {
        if (intent.getIntExtra(F8.d_2.n("", ""), -1) < 0) {
            intent.putExtra(F8.d_2.n("", ""), 2)
        }
        OnboardingActivity.start(this, 1, intent)
        finish()
        return
    }
    if (intent.getIntExtra(F8.d_2.n("", ""), -1) < 0) {
        intent.putExtra(F8.d_2.n("", ""), 2)
    }
    MainActivity.start(this, 1, dataUri?.toString(), false, intent)
    finish()
}
