package app.holders

import app.base.IndexedRef

/** The list, map and string entries' name for [IndexedRef]: the same unit id and kind. */
open class IndexedHolder(obj: Any?, code: Int) : IndexedRef(obj, code)
