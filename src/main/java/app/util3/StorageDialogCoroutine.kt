/*
 * Holds a callback and a fixed flag; invokeSuspend passes that flag to the callback.
 */
package app.util3

class StorageDialogCoroutine(
    private val callback: (Boolean) -> Unit,
    private val flag: Boolean,
) {
    fun invokeSuspend() {
        callback(flag)
    }
}
