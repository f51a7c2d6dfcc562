// Put aside from src/main/java/app/adapters/CallbackAdapter.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 3
import app.trace.AdLoader
import adnet.AdRequest
import adnet.AdResponse
import adnet.NativeAdRequest
import adnet.handler.AdCallback
import ads.AdLog

// ---- first commit, from line 12
import analytics.Analytics
import android.content.Context
import android.content.Intent

// ---- first commit, from line 171
        }
    }

    override fun onItemResult(request: AdRequest, response: AdResponse) {
        (target as AdCallback).onResult(request as NativeAdRequest, response)
    }

    override fun invoke(listener: Any?) {
        when (kind) {
            11 -> (listener as PlayerListener).onValueChanged((target as PlayerImpl).currentValue)
            12 -> (listener as PlayerListener).onEvent(target as MediaEvent)
            else -> (listener as PlaybackListener).onStateChanged(target as PlayerState)
        }
    }

    override fun registerListener(listener: TaskListener) {
        val host = target as TaskHost
        synchronized(host) {
            if (host.delegate is TaskStore) {
                host.pending.add(listener)
            }
            host.delegate.registerListener(listener)

// ---- first commit, from line 201
    override fun accept(value: Any?) {
        val item = value as EventItem
        (target as EventQueue.Receiver).receive(item)
    }

    override fun apply(value: Any?): Any? {
        val item = value as AdapterItem
        (target as ItemMapper).javaClass
        return item
    }

    @Suppress("UNCHECKED_CAST")
    override fun a(view: View): Boolean {
        val viewClasses = target as Array<Class<*>>
        for (viewClass in viewClasses) {
            if (viewClass.isInstance(view)) {
                return true
            }
        }
        return false
    }

