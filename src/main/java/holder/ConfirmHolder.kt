package holder

/** What the rating confirm dialog runs once it is dismissed (a DispatchAction, or nothing). */
class ConfirmHolder(@JvmField val action: Any?)
