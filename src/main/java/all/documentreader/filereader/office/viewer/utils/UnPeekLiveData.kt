/*
 * A LiveData that only delivers values set after an observer registered, not the value it already
 * holds. setValue bumps a shared counter first. Each observer is wrapped in a VersionObserver that
 * records the counter at registration and forwards onChanged only once the counter has moved past
 * that stamp. observeSafely registers the wrapper forever and removes it when the owner's
 * lifecycle reaches DESTROYED. Wrappers compare equal by their delegate, so removeObserver can
 * locate a wrapper from the plain observer.
 */
package all.documentreader.filereader.office.viewer.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.core2.AppHelper
import java.util.Objects
import java.util.concurrent.atomic.AtomicInteger

/**
 * The Boolean? constructor argument is cast unchecked to T and becomes the initial value.
 */
@Suppress("UNCHECKED_CAST")
class UnPeekLiveData<T>(data: Boolean?) : LiveData<T>(data as T) {
    /**
     * Starts at -1 and rises by one per setValue; after two setValue calls it reads 1.
     */
    val version = AtomicInteger(-1)

    fun observeSafely(owner: LifecycleOwner, observer: Observer<in T>) {
        // Registration is skipped for an already destroyed owner, because the lifecycle wrapper
        // would never see a DESTROYED event to remove the observer.
        if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) {
            val wrapper = VersionObserver(observer, version.get())
            super@UnPeekLiveData.observeForever(wrapper)
            owner.lifecycle.addObserver(LifecycleEventObserverWrapper(wrapper))
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, VersionObserver(observer, version.get()))
    }

    /** Posts a value from any thread; observers that registered before it get it. */
    public override fun postValue(value: T) {
        super.postValue(value)
    }

    public override fun setValue(value: T) {
        // Incremented before super.setValue, so the wrappers notified in this same call see a
        // counter greater than their stamp.
        version.getAndIncrement()
        super.setValue(value)
    }

    override fun observeForever(observer: Observer<in T>) {
        throw NullPointerException()
    }

    override fun removeObserver(observer: Observer<in T>) {
        if (observer::class.java.isAssignableFrom(VersionObserver::class.java)) {
            super@UnPeekLiveData.removeObserver(observer)
        } else {
            // The throwaway wrapper equals the registered one through delegate equality, so
            // LiveData finds and removes the real wrapper.
            super@UnPeekLiveData.removeObserver(VersionObserver(observer, -1))
        }
    }

    inner class VersionObserver(
        val delegate: Observer<in T>, val version: Int
    ) : Observer<T> {

        override fun onChanged(value: T) {
            // Example: a wrapper stamped at 0 ignores deliveries while the counter is 0 and
            // forwards once a setValue raises it to 1.
            if (this@UnPeekLiveData.version.get() > this.version) {
                this.delegate.onChanged(value)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other::class.java) return false
            other as UnPeekLiveData<T>.VersionObserver
            return this.delegate == other.delegate
        }

        override fun hashCode(): Int {
            return Objects.hashCode(this.delegate)
        }
    }

    inner class LifecycleEventObserverWrapper(
        val observer: VersionObserver,
    ) : LifecycleEventObserver {

        init {
            AppHelper.decodeString("", "")
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event.targetState == Lifecycle.State.DESTROYED) {
                // Removes the wrapper from the LiveData, then unregisters this lifecycle observer,
                // so neither stays referenced after the owner ends.
                this@UnPeekLiveData.removeObserver(this.observer)
                source.lifecycle.removeObserver(this)
            }
        }
    }

}
