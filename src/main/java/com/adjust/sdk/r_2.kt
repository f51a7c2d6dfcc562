package com.adjust.sdk

import all.documentreader.filereader.office.viewer.produce.recall.RecallMessageService
import app.recall.NotificationHelper

/** The app's own runnable (under a minified name): shows the recall notification that a push asked for. */
class r_2(
    private val kind: Int,
    private val service: RecallMessageService,
    private val data: RecallMessageService.MessageData
) : Runnable {
    override fun run() {
        NotificationHelper.showNotification(service, false, null)
    }
}
