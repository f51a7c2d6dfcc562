/*
 * Wraps one of twelve small deferred actions as a Function0, chosen by the kind number given with
 * the target object. invoke casts the target to the type that kind expects. It then either runs a
 * side effect and returns Unit, or returns a value such as a readiness flag or a newly built
 * adapter or permission helper. Each kind must be paired with a matching target, or the cast
 * fails. The result is an unchecked cast to T, so the caller's type argument must also fit the
 * kind.
 */
package app.viewer.base

import all.documentreader.filereader.office.viewer.wps.BaseViewer2Activity
import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity
import all.documentreader.filereader.office.viewer.pages.FaqActivity
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity
import all.documentreader.filereader.office.viewer.scan.ObvaLiaActivity
import all.documentreader.filereader.office.viewer.scan.SelectPhotosActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import all.documentreader.filereader.office.viewer.wps.image.ImageViewer2Activity
import adjust.PhotoAdapter
import app.billing.FeatureGate
import app.billing.openFeature
import app.billing.BillingManager
import app.billing.RetainHelper
import app.core2.AppHelper
import app.preview.ChoosePreviewAdapter
import app.storage.StoragePermissions
import app.storage2.ToastUtil
import app.storage5.StorageAccessActivity
import app.util4.CommonUtils
import lib.android.wps.system.PageControl
import loadfile.FileRepoState

class LazyActionRunner2<T>(
    private val target: Any,
    private val kind: Int
) : Function0<T?> {
    override fun invoke(): T? {
        // Any kind outside 0 to 10 falls to the else branch, which builds StoragePermissions for a
        // StorageAccessActivity.
        when (kind) {
            // Kind 0 reports whether the activity's file repository state is loaded.
            // ShowMoreViewTask polls this as a Boolean.
            0 -> return (FileRepoState.getInstance(target as BaseViewer2Activity).isLoaded()) as T
            1 -> {
                (target as ImageViewer2Activity).onViewChanged()
                return Unit as T
            }
            2 -> {
                val faq = target as FaqActivity
                // The logged name and the feature key both depend on fromIntentFlag, so the FAQ
                // screen logs and opens different features depending on how it was started.
                val prefix = AppHelper.decodeString("", "")
                CommonUtils.logFaq(
                    prefix + if (faq.fromIntentFlag) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                )
                val key = if (faq.fromIntentFlag) AppHelper.decodeString("", "") else AppHelper.decodeString("", "")
                FeatureGate.openFeature(faq, key)
                return Unit as T
            }
            3 -> {
                (target as AbstractPaywallActivity.PurchaseResultListener).startPurchase()
                return Unit as T
            }
            4 -> {
                (target as TemplateListActivity).syncTabWithScroll()
                return Unit as T
            }
            5 -> {
                val control = target as PageControl
                // Any throwable from hasNext is treated as having no next page, so the caller gets
                // false instead of an exception.
                val hasNext = try {
                    control.hasNext()
                } catch (e: Throwable) {
                    false
                }
                return hasNext as T
            }
            6 -> {
                val helper = target as RetainHelper
                val paywall = helper.activity
                // The purchase starts only while the paywall is still alive. A destroyed or
                // finishing activity gets no timeout, animation or billing call, yet Unit is still
                // returned.
                if (!paywall.isDestroyed && !paywall.isFinishing) {
                    // The action is flagged as in progress and the timeout runnable is posted 3000
                    // ms ahead on the UI handler before the billing call begins.
                    paywall.actionInProgress = true
                    paywall.uiHandler.postDelayed(paywall.timeoutRunnable, 3000L)
                    helper.lightView?.startAnimation()
                    // The paywall's productSource and a DismissRetryListener bound to the same
                    // paywall go with the purchase request.
                    BillingManager.getInstance(paywall).purchase(
                        paywall,
                        AppHelper.decodeString("", ""),
                        paywall.productSource,
                        AbstractPaywallActivity.PurchaseResultListener.DismissRetryListener(paywall)
                    )
                }
                return Unit as T
            }
            7 -> {
                val adjust = target as ObvaLiaActivity
                // The toast text comes from a string resource and its offset from a dimension
                // resource read in pixels.
                ToastUtil.showToast(
                    adjust,
                    adjust.getString(2131755587),
                    1,
                    adjust.resources.getDimensionPixelSize(2131100361)
                )
                return Unit as T
            }
            8 -> {
                val select = target as SelectPhotosActivity
                val list = select.getViewModel().items.value
                // A null item list from the view model becomes an empty ArrayList, so the adapter
                // never receives null.
                return PhotoAdapter(select, list ?: ArrayList()) as T
            }
            9 -> {
                (target as TakePhotoActivity).takePicture()
                return Unit as T
            }
            // The same activity is passed both directly and wrapped in an ActivityHolder.
            10 -> return ChoosePreviewAdapter(
                target as ImgChoosePreviewActivity,
                ImgChoosePreviewActivity.ActivityHolder(target as ImgChoosePreviewActivity)
            ) as T

            else -> return StoragePermissions(target as StorageAccessActivity) as T
        }
    }
}
