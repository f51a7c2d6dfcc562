package adorder

/** The source kind of a placement's own banner entry, added by CommonUtils.addAdItem to the waterfall. */
enum class AdOrderSender {
    DEFAULT;

    companion object {
        @JvmField
        val defaultSender = DEFAULT
    }
}
