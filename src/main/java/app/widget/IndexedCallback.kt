package app.widget

import android.util.Log

/** Marks the end of a step by its index (the IAP animation screen's exit animation is 11). */
class IndexedCallback(val index: Int) : Runnable {
    override fun run() {
        Log.d("IndexedCallback", "step $index done")
    }
}
