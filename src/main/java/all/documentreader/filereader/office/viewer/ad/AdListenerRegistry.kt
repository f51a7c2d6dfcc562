package all.documentreader.filereader.office.viewer.ad

import listener.AdListener

/** The listeners that pages hang on the full-screen ad while they wait for it. */
object AdListenerRegistry {
    private val listeners = LinkedHashSet<AdListener>()

    fun add(listener: AdListener) {
        listeners.add(listener)
    }

    fun remove(listener: AdListener) {
        listeners.remove(listener)
    }
}
