package app.adapters

import app.core2.AppHelper
import app.trace.AdLoader
import adnet.AdRequest
import adnet.AdResponse
import adnet.NativeAdRequest
import adnet.handler.AdCallback
import ads.AdLog
import all.documentreader.filereader.office.viewer.pages.AddedFileListActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.InterceptBackEventEditText
import all.documentreader.filereader.office.viewer.wps.wps.search.WpsSearch2Helper
import analytics.Analytics
import app.bridge.NativeBridge
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import com.facebook.applinks.AppLinkData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.inmobi.media.f1_2
import com.inmobi.media.g1_2
import com.my.target.Y_2
import com.my.target.dc_2
import com.my.target.y0_2
import events.EventConsumer
import events.EventItem
import events.EventQueue
import fcm.MessagingIntents
import fcm.TopicSyncer
import com.yanzhenjie.recyclerview.OnItemClickListener
import mapping.ItemFunction
import player.Listeners
import player.PlayerCallback
import player.PlayerListener
import player.PlayerState
import player.analytics.PlaybackListener
import player.impl.PlayerImpl
import player.media.MediaEvent
import referral.DeepLinkTracker
import status.StatusProvider
import status.binding.StatusBinding
import tasks.ListenerRegistry
import tasks.TaskListener
import tasks.TaskStore
import app.update.TaskHost
import ui.ScreenUtils

internal class CallbackAdapter(@JvmField val target: Any?, private val kind: Int) :
    EventConsumer, OnSuccessListener<Any?>, OnCompleteListener<Any?>, PlayerCallback, ItemFunction,
    AppLinkData.CompletionHandler, OnItemClickListener, Observer<Any?>, InterceptBackEventEditText.OnBackKeyListener,
    Listeners.Event, AdLoader.Callback, dc_2.a_2, com.my.target.b_2.b_3, Y_2.b_2, ListenerRegistry,
    StatusBinding.Source {

    constructor(eventInfo: PlaybackListener.EventInfo?, state: PlayerState) : this(state, 13)

    override fun a(visible: Boolean) {
        when (kind) {
            17 -> {
                val tracker = target as com.my.target.n_2
                val helpView = tracker.i?.get() as dc_2?
                if (helpView == null) {
                    AdLog.e("ViewabilityTracker", "help view is null")
                    tracker.i = null
                } else {
                    val viewParent = helpView.parent
                    val rootView = tracker.h?.get() as View?
                    if (viewParent != null && viewParent === rootView) {
                        AdLog.e("ViewabilityTracker", "onViewVisibilityChanged = " + visible)
                        val event = tracker.e
                        val stateListener = tracker.b
                        if (visible) {
                            tracker.c()
                            if (tracker.f) {
                                stateListener.a(event)
                            }
                        } else {
                            stateListener.b(event)
                            tracker.b(false, 0.0f, rootView)
                        }
                    } else {
                        AdLog.e("ViewabilityTracker", "onStateChanged viewParent is null or not equals to rootView")
                        helpView.setStateChangedListener(null)
                        tracker.i?.clear()
                        tracker.i = null
                    }
                }
            }
            else -> {
                val adView = target as y0_2
                if (visible) {
                    adView.g.a.javaClass
                } else {
                    adView.javaClass
                }
            }
        }
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            1 -> {
                val messaging = target as FirebaseMessaging
                val syncer = result as TopicSyncer
                if (messaging.f.b() && syncer.store.nextOperation() != null) {
                    val running = synchronized(syncer) { syncer.syncRunning }
                    if (!running) {
                        syncer.scheduleSync(0L)
                    }
                }
            }
            else -> g1_2.a(target as f1_2, result)
        }
    }

    override fun onComplete(task: Task<Any?>) {
        MessagingIntents.intentLauncher(target as Intent)
    }

    override fun onBackKey() {
        val helper = target as WpsSearch2Helper
        if (helper.activity.resources.configuration.orientation == 2) {
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt == 30 || sdkInt == 29 || sdkInt == 28) {
                ScreenUtils.exitAllAct(helper.activity)
            }
        }
    }

    override fun getStatus(): Any? {
        return (target as StatusProvider).currentStatus()
    }

    override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
        val targetUri = appLinkData?.targetUri
        if (targetUri != null) {
            val context = target as Context
            DeepLinkTracker.markSource(3, context)
            DeepLinkTracker.reporter.report(3, targetUri.toString(), 2)
            Analytics.update(null)
            NativeBridge.logEvent(context, AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
            Log.e(AppHelper.decodeString("", ""), targetUri.toString())
            val queryParameter = targetUri.getQueryParameter(AppHelper.decodeString("", ""))
            if (queryParameter != null && queryParameter.length > 0) {
                DeepLinkTracker.linkParameter = queryParameter
                DeepLinkTracker.editor(context).putString(AppHelper.decodeString("", ""), queryParameter).apply()
                NativeBridge.logEvent(context, AppHelper.decodeString("", ""), queryParameter)
            }
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        if (position >= 0) {
            val activity = target as AddedFileListActivity
            if (position < activity.fileList.size) {
                val item = activity.fileList[position]
                // Entries of type 100 are not file rows
                if (item.type != 100) {
                    val adapter = activity.adapter
                    if (adapter != null && adapter.isSelectionMode) {
                        item.isChecked = !item.isChecked
                        adapter.notifyItemChanged(position)
                    }
                    activity.onFileClick(position, item)
                }
            }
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
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        (target as (Any?) -> Unit).invoke(value)
    }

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

}
