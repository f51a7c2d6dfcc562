package dialog

/** Told whether a delete asked from a file's menu on the folders screen went through. */
interface DeleteResultListener {
    fun onResult(isSuccess: Boolean)
}
