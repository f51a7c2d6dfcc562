package app.dispatch2

import all.documentreader.filereader.office.viewer.ad.ToolAdManager
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.content.Intent
import java.io.File

/** Calls the PDF screen's coroutines make under these names. */

/** Opens the intent's file again (after the storage permission came): a readable file loads. */
fun JaldeTro2Activity.handleIntent(activity: JaldeTro2Activity, intent: Intent?) {
    val path = intent?.getStringExtra(all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity.EXTRA_FILE_PATH)?.takeIf { it.isNotEmpty() } ?: activity.filePath
    if (path.isNotEmpty() && File(path).canRead()) {
        activity.filePath = path
        activity.loadPdf(path, activity.password)
    }
}

/** Loads the screen's file when it can be read, else ends the loading state. */
fun JaldeTro2Activity.checkFileAccess() {
    if (filePath.isNotEmpty() && File(filePath).canRead()) loadPdf(filePath, password) else hideLoading()
}

/** Shows the tool interstitial when one is ready ([from] says where the screen asked for it). */
fun JaldeTro2Activity.showInterstitialAd(from: Int) {
    val ad = ToolAdManager.getInstance(this)
    if (ad.canShowAd(this)) ad.showAd6(this)
}
