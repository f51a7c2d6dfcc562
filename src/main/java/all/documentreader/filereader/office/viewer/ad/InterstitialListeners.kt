package all.documentreader.filereader.office.viewer.ad

import callback.AdLoadCallback
import java.util.concurrent.CopyOnWriteArrayList

/** The screens that wait for the file list's full-screen ad to show and close. */
object InterstitialListeners {
    val listeners = CopyOnWriteArrayList<AdLoadCallback>()

    fun add(listener: AdLoadCallback) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun remove(listener: AdLoadCallback) {
        listeners.remove(listener)
    }
}
