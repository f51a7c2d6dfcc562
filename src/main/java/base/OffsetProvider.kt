package base

/** A screen that tells ToastHelper how far above its bottom bar a toast should stand (0: default). */
interface OffsetProvider {
    fun toastBottomOffset(): Int
    fun recycleToastBottomOffset(): Int
}
