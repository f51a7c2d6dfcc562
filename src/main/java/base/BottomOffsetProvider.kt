package base

/** A screen that tells ToastHelper how far below its top bar a toast should stand (0: default). */
interface BottomOffsetProvider {
    fun toastTopOffset(): Int
}
