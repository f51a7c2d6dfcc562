package push

import all.documentreader.filereader.office.viewer.ProApplication
import app.filedata.PrefStore

/** Keeps the push token that the messaging service handed over (the recall server's id of this device). */
class TokenRunnable(private val token: String, private val kind: Int) : Runnable {
    override fun run() {
        val application = ProApplication.Instances.getInstance() ?: return
        PrefStore.provider.get(application).token = token
    }
}
