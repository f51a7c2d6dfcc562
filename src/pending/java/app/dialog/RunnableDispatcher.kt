package app.dialog

import all.documentreader.filereader.office.viewer.pages.FileListActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import all.documentreader.filereader.office.viewer.wps.wps.convert.BeldeRaActivity
import android.content.Context
import android.util.Pair
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.embedding.SplitInfo
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import com.inmobi.ads.AdMetaInfo
import com.inmobi.media.E1_2
import com.inmobi.media.E6_2
import com.inmobi.media.Ia_2
import com.inmobi.media.Ib_2
import com.inmobi.media.P0_2
import com.inmobi.media.R1_2
import com.inmobi.media.S0_2
import com.inmobi.media.V8_2
import com.inmobi.media.ec_2
import com.inmobi.media.f2_2
import com.inmobi.media.j1_2
import com.inmobi.media.m6_2
import com.inmobi.media.we_2
import com.inmobi.media.z5_2
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import java.lang.ref.WeakReference
import java.util.ArrayList
import lib.pdfeditor.PDFReaderView
import lib.zj.pdfeditor.PageView
import dispatch.DelayedViewAction
import app.pdf.actions.SwitchAction
import app.storage3.StorageHelper
import app.documents.process.ImportState
import app.documents.process.ProcessFileUtil
import app.events.PurchaseEventGate
import app.events.OnDeviceEventSender
import engine.SessionController
import functions.Action0
import markup.Highlight
import markup.HighlightLoader
import markup.StrikeoutLoader
import model.FileItem
import observer.InputObserver
import relay.ErrorRelay
import safety.ErrorReporter
import state.SessionState
import task.PendingAction
import app.dispatch2.LifecycleAction

/**
 * Runs one of several posted actions on [target] and [argument], chosen by [caseId].
 */
class RunnableDispatcher(@JvmField val caseId: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : Runnable {
    override fun run() {
        when (caseId) {
            0 -> {
                (target as FileRecycleDeleteConfirmDialog).dismiss()
                (argument as Action0<*>).invoke()
            }
            1 -> {
                val dialog = argument as FolderListDialog
                val anchor = target as RecyclerView
                val idx = dialog.adapter?.selectedIndex ?: 0
                anchor.scrollToPosition(idx)
            }
            2 -> {
                (target as com.facebook.i_2.b_2).b()
            }
            3 -> {
                val host = target as JaldeTro2Activity
                val file = argument as FileItem
                StorageHelper.dirsChecked = false
                ImportState.flagB = true
                ImportState.flagE = true
                ImportState.flagC = true
                ImportState.flagF = true
                ImportState.flagG = true
                ImportState.flagK = true
                val p = host.progressDialog
                if (p != null && p.isShowing) {
                    host.progressDialog?.cancel()
                }
                if (ProcessFileUtil.openFile(host, file, true)) {
                    host.isSwitchingFile = true
                    host.prepareClose()
                    host.finish()
                    ProcessFileUtil.startPreviewActivity(
                        host,
                        file.path,
                        host.launchSource,
                        host.launchOrigin,
                        file.name,
                        null,
                        host.launchExtra,
                        host.launchOption
                    )
                }
            }
            4 -> {
                val input = target as View
                val selector = argument as InputObserver
                if (!ErrorReporter.isCrashing(InputObserver::class.java)) {
                    try {
                        if (input is EditText) {
                            selector.observe(input)
                        }
                    } catch (t: Throwable) {
                        ErrorReporter.handleThrowable(InputObserver::class.java, t)
                    }
                }
            }
            5 -> {
                (target as NestedScrollView?)?.g(130)
                (argument as AppCompatEditText?)?.requestFocus()
            }
            6 -> {
                (target as PendingAction).execute()
                val list = (argument as FileListActivity).adapter
                list?.setItemsEnabled(true)
            }
            7 -> {
                val view = target as View
                val pivot = argument as SwitchAction
                view.setPivotX(view.width.toFloat())
                view.setPivotY(view.height.toFloat())
                view.animate().scaleX(1.0f).scaleY(1.0f).alpha(0.0f)
                    .setDuration(200).withEndAction(DelayedViewAction(9, view, pivot)).start()
            }
            8 -> {
                val host = target as BeldeRaActivity
                host.convertDialog?.dismiss()
                (argument as LifecycleAction?)?.invoke()
            }
            9 -> {
                val host = target as HighlightLoader
                val pages = argument as ArrayList<Highlight>
                host.owner.highlights = pages
                val pending = host.owner.pendingSelection
                if (pending != null) {
                    pending.outer.applySelection(pending.start, pending.end)
                }
                host.owner.drawingView.invalidate()
            }
            10 -> {
                val host = target as StrikeoutLoader
                val strikes = argument as ArrayList<Highlight>
                host.owner.strikeouts = strikes
                host.owner.drawingView.invalidate()
            }
            11 -> {
                E1_2.b(target as E1_2, argument as AdMetaInfo)
            }
            12 -> {
                E6_2.a(target as E6_2, argument as f2_2)
            }
            13 -> {
                Ia_2.a(target as Ia_2, argument as String)
            }
            14 -> {
                P0_2.b(target as S0_2, argument as WeakReference<*>)
            }
            15 -> {
                R1_2.y(target as R1_2, argument as AdMetaInfo)
            }
            16 -> {
                S0_2.b(target as S0_2, argument as ec_2)
            }
            17 -> {
                V8_2.C(target as V8_2, argument as AdMetaInfo)
            }
            18 -> {
                j1_2.a(target as Context, argument as j1_2)
            }
            19 -> {
                m6_2.a(target as m6_2, argument as com.inmobi.media.F0_2)
            }
            20 -> {
                com.inmobi.media.s_2.d(target as z5_2, argument as Ib_2)
            }
            21 -> {
                we_2.a(target as we_2, argument as AdMetaInfo)
            }
            22 -> {
                we_2.a(target as we_2, argument as String)
            }
            23 -> {
                val host = target as SessionController.Callback
                val pair = argument as Pair<*, *>
                host.outer.listener.onUpdate(pair.first as Int, pair.second as SessionState.Change)
            }
            24 -> {
                InMobiSdk.c(target as SdkInitializationListener, argument as String)
            }
            25 -> {
                val ctx = target as Context
                val appId = argument as String
                if (!ErrorReporter.isCrashing(PurchaseEventGate::class.java)) {
                    try {
                        val prefs = ctx.getSharedPreferences("com.facebook.sdk.attributionTracking", 0)
                        val key = appId + "pingForOnDevice"
                        if (prefs.getLong(key, 0L) == 0L) {
                            if (!ErrorReporter.isCrashing(OnDeviceEventSender::class.java)) {
                                try {
                                    OnDeviceEventSender.send(1, emptyList(), appId)
                                } catch (t: Throwable) {
                                    ErrorReporter.handleThrowable(OnDeviceEventSender::class.java, t)
                                }
                            }
                            val editor = prefs.edit()
                            editor.putLong(key, System.currentTimeMillis())
                            editor.apply()
                        }
                    } catch (t: Throwable) {
                        ErrorReporter.handleThrowable(PurchaseEventGate::class.java, t)
                    }
                }
            }
            26 -> {
                ExtensionEmbeddingBackend.SplitListenerWrapper.a(target as ExtensionEmbeddingBackend.SplitListenerWrapper, argument as ArrayList<SplitInfo>)
            }
            27 -> {
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper, argument as WindowLayoutInfo)
            }
            28 -> {
                val host = target as ErrorRelay
                val detail = argument as Exception
                host.source.outer.errorListener.onError(detail)
            }
            else -> {
                val s = target as PDFReaderView
                val v = argument as PageView
                if (!s.isScaled()) {
                    s.moveTo(s.offsetXFor(v), s.offsetYFor(v))
                } else {
                    s.moveTo(s.baseOffset(), s.baseOffset())
                    v.refresh()
                }
            }
        }
    }
}
