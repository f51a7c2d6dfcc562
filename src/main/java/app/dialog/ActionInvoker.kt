/*
 * Runs one of twelve actions chosen by the integer given at construction, against a target that
 * each branch casts to its own expected type. A target of any other type makes the cast throw a
 * ClassCastException. Most branches only cause side effects and return Unit. Branches 6 to 10
 * instead build and return a view model or an adapter, so the caller must know which caseId it
 * built to use the result. Branch 2 fills the shared referrer parameter map while holding the
 * map's lock, then looks up the advertising id outside the lock and may fire the referrer
 * callback.
 */
package app.dialog

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.convert.ImageSingleChooseActivity
import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity
import all.documentreader.filereader.office.viewer.convert.ImgSelectPreviewActivity
import all.documentreader.filereader.office.viewer.convert.PdfConvertSuccessActivity
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity as PurchaseFlow
import all.documentreader.filereader.office.viewer.scan.SelectPhotosActivity
import all.documentreader.filereader.office.viewer.utils.debug.DebActivity
import all.documentreader.filereader.office.viewer.ad.AdState
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import app.bridge.NativeBridge
import app.preview.ImagePreviewAdapter
import app.preview.ImagePreviewAdapter2
import app.preview.SingleGalleryAdapter
import app.referrer.ReferrerParams
import app.util3.ToolsUsageTracker
import app.util4.CommonUtils
import app.viewmodel.EmptyStateViewModel
import app.pages.decor.ToastUtils
import app.dialog2.MainDialogHelper
import io.cache.ConvertRepository
import io.cache.FileNode
import ui.viewmodel.SelectionViewModel
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.ArrayList
import java.util.Locale
import functions.Action0
import codec.StringCodec

/**
 * Runs one of several small actions on [target], chosen by [caseId].
 */
class ActionInvoker(@JvmField val target: Any?, @JvmField val caseId: Int) : Action0<Any> {

    // The long argument is ignored; this form always collects the referrer parameters.
    constructor(context: Context, ignored: Long) : this(context as Any?, 2)

    /**
     * Each call re-reads target and caseId and keeps no state of its own, so the same instance can
     * be invoked repeatedly with the same effect.
     */
    override fun invoke(): Any {
        when (caseId) {
            0 -> {
                (target as FileRecycleDeleteConfirmDialog).callback?.onResult(false)
                return Unit
            }

            1 -> {
                (target as MainDialogHelper).memoryDialog?.dismiss()
                return Unit
            }

            2 -> {
                // Collects device and app details, then the advertising id, into the referrer parameters.
                val params = ReferrerParams.params
                val app = target as Context
                val appCtx = app as Application
                // Every device field is written while holding the map's own monitor, so other code
                // that locks the same map cannot interleave with these writes. An exception here
                // skips the remaining writes and is only printed.
                synchronized(params) { try {
                    val appId = StringCodec.decode("", "")
                    val valueKey = StringCodec.decode("", "")
                    // A missing system setting is stored as an empty string rather than null, and
                    // the same applies to the brand and model below.
                    params[appId] =
                        Settings.System.getString(appCtx.contentResolver, valueKey) ?: ""
                    val thirdKey = StringCodec.decode("", "")
                    val thirdValue = Build.BRAND
                    params[thirdKey] = thirdValue ?: ""
                    val deviceModelKey = StringCodec.decode("", "")
                    val deviceModel = Build.MODEL
                    params[deviceModelKey] = deviceModel ?: ""
                    params[StringCodec.decode("", "")] =
                        Build.VERSION.SDK_INT.toString()
                    val packageName = appCtx.packageName
                    params[StringCodec.decode("", "")] =
                        packageName
                    // The package lookup has its own try, so a failure loses only the two version
                    // entries while the later entries are still written.
                    try {
                        val pInfo = appCtx.packageManager.getPackageInfo(packageName, 0)
                        val versionKey = StringCodec.decode("", "")
                        val versionName = pInfo.versionName
                        params[versionKey] = versionName ?: ""
                        params[StringCodec.decode("", "")] =
                            pInfo.versionCode.toString()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val tunnelKey = StringCodec.decode("", "")
                    // This is true only when an active network exists and its capabilities include
                    // VPN transport. A null network gives null capabilities and so false, and any
                    // throwable also yields false.
                    val isInTunnel = try {
                        val serviceName = StringCodec.decode("", "")
                        val cm = appCtx.getSystemService(serviceName) as ConnectivityManager
                        val nw = cm.activeNetwork
                        val caps = cm.getNetworkCapabilities(nw)
                        caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        false
                    }
                    params[tunnelKey] = isInTunnel.toString()
                    params[StringCodec.decode("", "")] =
                        Locale.getDefault().language ?: ""
                    params[StringCodec.decode("", "")] =
                        ReferrerParams.getScreenSize(appCtx)
                } catch (e: Exception) {
                    e.printStackTrace()
                } }
                // The advertising id lookup is a blocking call and runs after the lock is
                // released. On failure, including a call from the main thread, the error is
                // printed and adInfo stays null.
                var adInfo: AdvertisingIdClient.Info? = null
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(app.applicationContext)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                var gaid: String? = null
                if (adInfo != null) {
                    try {
                        gaid = adInfo.id
                        // Only a non-null id leads to the writes and the callback below. A null id
                        // leaves the map unchanged.
                        if (gaid != null) {
                            val limited = adInfo.isLimitAdTrackingEnabled
                            // The id is written to the log only while NativeBridge.callback is
                            // unset.
                            if (NativeBridge.callback == null) {
                                Log.e(StringCodec.decode("", ""), gaid)
                            }
                            val idKey = StringCodec.decode("", "")
                            synchronized(params) { params[idKey] = gaid }
                            val flagKey = StringCodec.decode("", "")
                            // The limit-ad-tracking setting selects which of two decoded values is
                            // stored under flagKey.
                            val flagValue = if (limited) {
                                StringCodec.decode("", "")
                            } else {
                                StringCodec.decode("", "JuyadOte")
                            }
                            synchronized(params) { params[flagKey] = flagValue }
                            // The referrer callback runs only when the parameters are already
                            // marked as sent, and only if a callback is set.
                            if (ReferrerParams.sent) {
                                val cb = ReferrerParams.callback
                                cb?.invoke()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return Unit
            }

            3 -> {
                val tag = StringCodec.decode("", "")
                val activity = target as FaqActivity
                // The logged origin depends on the activity's fromIntentFlag and is appended to
                // the tag.
                val origin = if (activity.fromIntentFlag) {
                    StringCodec.decode("", "")
                } else {
                    StringCodec.decode("", "")
                }
                CommonUtils.logFaq(tag + origin)
                val intent = Intent(StringCodec.decode("", "")).apply {
                    type = StringCodec.decode("", "")
                    addCategory(StringCodec.decode("", ""))
                }
                // If no activity can handle the intent, the error is printed and the tracking
                // steps below still run.
                try {
                    activity.startActivityForResult(intent, 101)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                ToolsUsageTracker.logCoreEvent(StringCodec.decode("", ""))
                ToolsUsageTracker.trackToolsEnter(activity)
                // The flag is set whether or not the launch above succeeded.
                AdState.getInstance(activity).suppressNextAd = true
                return Unit
            }

            4 -> {
                (target as PurchaseFlow.PurchaseResultListener).startPurchase()
                return Unit
            }

            5 -> {
                (target as all.documentreader.filereader.office.viewer.wps.wps.WPSViewer2Activity).updateGuide()
                return Unit
            }

            6 -> {
                val owner = target as SelectPhotosActivity
                // Because the provider uses the owner's view model store, repeated calls return
                // the same SelectionViewModel for as long as that store lives.
                return ViewModelProvider(owner.viewModelStore, owner.defaultViewModelProviderFactory).
                    get(SelectionViewModel::class.java)
            }

            7 -> {
                // When the intent or its extra is missing, the mode falls back to DEFAULT_MODE2.
                // Multi-select is passed as true only when the mode equals MODE_MULTI.
                val mode = (target as ImageSingleChooseActivity).intent
                    ?.getStringExtra(ImageSingleChooseActivity.EXTRA_KEY)
                    ?: ImageSingleChooseActivity.DEFAULT_MODE2
                return SingleGalleryAdapter(
                    target as ImageSingleChooseActivity,
                    mode == ImageSingleChooseActivity.MODE_MULTI,
                    target.viewModel,
                    ImageSingleChooseActivity.ActivityHolder(target)
                )
            }

            8 -> {
                val activity = target as ImgChoosePreviewActivity
                activity.viewModel
                // When there is no current folder, or it has no children, the adapter gets an
                // empty list.
                val tree = ConvertRepository.currentFolder.value as FileNode?
                val kids = tree?.children ?: ArrayList()
                return ImagePreviewAdapter(activity, kids)
            }

            9 -> {
                val host = target as ImgSelectPreviewActivity
                return ImagePreviewAdapter2(host, ImgSelectPreviewActivity.ActivityRef(host))
            }

            10 -> {
                val p = target as PdfConvertSuccessActivity
                // The activity's own store is used, so this returns the same EmptyStateViewModel
                // instance for that activity.
                return ViewModelProvider(p.viewModelStore, p.defaultViewModelProviderFactory)
                    .get(EmptyStateViewModel::class.java)
            }

            else -> {
                // Every caseId outside 0 to 10, including negative ones, lands here and shows an
                // icon toast on the debug activity.
                ToastUtils.currentToast
                val text = StringCodec.decode("", "")
                ToastUtils.showIconToast(target as DebActivity, text, null)
                return Unit
            }
        }
    }
}
