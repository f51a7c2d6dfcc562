package app.ads

/** An [AdListener] that ignores every event: a listener extends it and overrides only those it needs. */
open class AdListenerAdapter : AdListener
