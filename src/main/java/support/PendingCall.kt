package support

/** A value handed on later, with the [kind] of call that will take it. */
class PendingCall(@JvmField val value: Any?, @JvmField val kind: Int)
