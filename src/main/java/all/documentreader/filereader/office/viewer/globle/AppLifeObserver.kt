package all.documentreader.filereader.office.viewer.globle

import androidx.lifecycle.ProcessLifecycleOwner

/** Watches the app going to the foreground and background. */
object AppLifeObserver {
    @JvmStatic
    fun registerAppForegroundListener() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifeForegroundObserver())
    }
}
