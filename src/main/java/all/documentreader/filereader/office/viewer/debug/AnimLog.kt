package all.documentreader.filereader.office.viewer.debug

import events.AppLog

/** What the animation debug screen played, kept until [flush] writes it to the app log. */
internal object animLog {
    private val lines = ArrayList<String>()

    fun log(line: String) = synchronized(lines) { lines.add(line) }

    fun flush() {
        val pending = synchronized(lines) { ArrayList(lines).also { lines.clear() } }
        for (line in pending) {
            AppLog.debug(line)
        }
    }
}
