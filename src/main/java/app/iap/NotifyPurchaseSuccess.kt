/*
 * Tells the repo's purchase listeners about a success on the calling thread, with no coroutine.
 */
package app.iap


internal fun notifyCallbackPurchaseSuccess(repo: IapRepo, productId: String) {
    try {
        // If a listener throws, the error is logged and the remaining listeners are not called.
        for (listener in repo.purchaseListeners) {
            listener.onPurchaseSuccess(productId)
        }
    } catch (e: Throwable) {
        app.errors.AppHelper.logException("iarncps", e)
    }
}
