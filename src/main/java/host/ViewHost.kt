package host

/** Holds the object that a view hands its work to, once that object is attached. */
open class ViewHost {
    @JvmField
    var delegate: Any? = null
}
