package callbacks

/** Told when a product query ends: failed, or finished with the products and purchases known. */
interface ProductInfoListener {
    fun onFailed()

    fun onFinished()
}
