/*
 * Keeps one shared SharedHolder whose settings field carries an AdController. Instances.get
 * creates it on first use under a lock and publishes it through the volatile instance field.
 */
package app.click

import app.ads.AdController

class SharedHolder {
    @JvmField
    var settings: AdController? = null

    /** Lazily creates the single [SharedHolder] using double-checked locking. */
    class Instances {
        fun get(): SharedHolder {
            var inst = SharedHolder.instance
            if (inst == null) {
                synchronized(this) {
                    // Re-reads inside the lock, so a thread that waited on the lock reuses the
                    // holder the first thread stored instead of making a second one.
                    inst = SharedHolder.instance
                    if (inst == null) {
                        inst = SharedHolder()
                        SharedHolder.instance = inst
                    }
                }
            }
            return inst!!
        }
    }

    companion object {
        @JvmField
        @Volatile
        var instance: SharedHolder? = null

        @JvmField
        val instances = Instances()
    }
}
