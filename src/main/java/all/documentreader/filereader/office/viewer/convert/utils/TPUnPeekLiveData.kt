/*
 * Wraps LiveData so that an observer sees only values set after it registered, not the value
 * already held. A version counter rises on each setValue, and each observer is wrapped with the
 * version current when it joined; the wrapper drops anything not newer. Observers are added
 * forever and unbound by a lifecycle hook on destroy.
 */
package all.documentreader.filereader.office.viewer.convert.utils

import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.core2.AppHelper
import java.util.Objects
import java.util.concurrent.atomic.AtomicInteger

class TPUnPeekLiveData<T> : LiveData<T> {
    /**
     * Starts at -1 and rises by one per setValue; compared against each wrapper's captured
     * version.
     */
    private val version = AtomicInteger(-1)

    constructor(defaultValue: T?) : super(defaultValue) {}

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Any call throws, so observers can only be attached through observeNonSticky.
        throw NullPointerException()
    }

    /**
     * 调用此方法后，无需在onChanged中做去粘性处理
     *
     * @param owner
     * @param observer
     */
    @MainThread
    fun observeNonSticky(owner: LifecycleOwner, observer: Observer<in T>) {
        // An owner already destroyed would never send the destroy event that removes the observer,
        // so nothing is registered.
        if (owner.lifecycle.currentState === Lifecycle.State.DESTROYED) {
            return
        }
        // Example: with version 2 now, the immediate dispatch of the held value is skipped since 2
        // < 2 fails; after the next setValue makes it 3, delivery happens.
        val observerWrapper = VersionedObserver(observer, version.get())
        super.observeForever(observerWrapper)
        val lifeCycleWrapper = LifecycleEventObserverWrapper(observerWrapper)
        owner.lifecycle.addObserver(lifeCycleWrapper)
    }


    @MainThread
    override fun observeForever(observer: Observer<in T>) {
        throw NullPointerException()
    }


    /**
     * 非VersionedObserver时先包装，再按内部observer匹配移除
     * @param observer
     */
    @MainThread
    public override fun removeObserver(observer: Observer<in T>) {
        // True when the passed observer's class is VersionedObserver, so an existing wrapper is
        // removed as is.
        if (observer::class.java.isAssignableFrom(VersionedObserver::class.java)) {
            super.removeObserver(observer);
        } else {
            // A fresh wrapper matches the stored one because equality ignores the version, so -1
            // is only filler.
            super.removeObserver(VersionedObserver(observer, -1))
        }
    }

    @MainThread
    public override fun setValue(t: T) {
        // Incremented before super.setValue so the dispatch it triggers already sees the newer
        // version.
        version.getAndIncrement()
        super.setValue(t)
    }

    private inner class LifecycleEventObserverWrapper internal constructor(private val wrappedObserver: VersionedObserver) :
        LifecycleEventObserver {
        val TAG = AppHelper.decodeString("yv42dubEXiVX/ox4AjDYkA==", "")
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

            // Since the observer was added forever, this is what unbinds it when the owner is
            // destroyed; events before that do not pause delivery.
            if (event.targetState === Lifecycle.State.DESTROYED) {
                this@TPUnPeekLiveData.removeObserver(wrappedObserver)
                source.lifecycle.removeObserver(this)
            }
        }
    }

    private inner class VersionedObserver internal constructor(
        private val observer: Observer<in T>,
        private val version: Int
    ) :
        Observer<T> {
        /**
         * Equal when the class matches and the inner observers are equal; version is left out,
         * keeping hashCode consistent.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            // java Class类比instanceof 更精准
            if (VersionedObserver::class.java != o?.javaClass) return false
            val that = o as TPUnPeekLiveData<*>.VersionedObserver
            if (observer != that.observer) return false
            return true
        }

        override fun hashCode(): Int {
            return Objects.hashCode(observer)
        }

        override fun onChanged(value: T) {
            // Strictly less: a value whose version matches the one captured at registration was
            // already held and is not delivered.
            if (version < this@TPUnPeekLiveData.version.get()) {
                observer.onChanged(value)
            }
        }
    }

}
