package core

import locale.AppLanguage

/** What the current launch has gone through on the way from the language page to the home screen. */
object AppSession {
    /** Where the language page was opened from (99: unknown). */
    @JvmField var entrySource = 99
    @JvmField var languageChosen = false
    @JvmField var skipGuide = false
    @JvmField var inLaunchFlow = false
    @JvmField var showCount = 0
    @JvmField var clickCount = 0
    @JvmField var pendingData: Any? = null
    @JvmField var pendingHandled = false
    /** The language chosen in this launch. */
    @JvmField var languageState: AppLanguage? = null
}
