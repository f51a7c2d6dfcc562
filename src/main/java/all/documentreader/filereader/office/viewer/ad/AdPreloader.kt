package all.documentreader.filereader.office.viewer.ad

import android.app.Activity

/** Asks the file list's ads to load ahead. Their network never fills, so there is nothing to load. */
object AdPreloader {
    fun preload(activity: Activity) {}
}
