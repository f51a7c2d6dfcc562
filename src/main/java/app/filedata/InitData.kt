package app.filedata

import all.documentreader.filereader.office.viewer.ProApplication
import usage.UsageStore

/** Counts this start of the app. */
suspend fun initData(application: ProApplication) {
    UsageStore.getInstance().countOpen()
}
