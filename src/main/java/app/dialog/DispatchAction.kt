/*
 * Runs one of several actions chosen by type, casting target to the class that action needs. Most
 * branches perform a side effect and return Unit. Type 7 returns a new photo adapter, and every
 * other type not handled by 0 to 7 builds the list of scan filter items. A target that does not
 * match its type fails with ClassCastException at the cast.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import adjust.ImageAdapter
import adjust.SelectPhotosAdapter
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.pages.AbstractPaywallActivity.PurchaseResultListener
import all.documentreader.filereader.office.viewer.pages.TemplateListActivity
import all.documentreader.filereader.office.viewer.scan.SelectPhotosActivity
import all.documentreader.filereader.office.viewer.wps.image.ImageViewer2Activity
import all.documentreader.filereader.office.viewer.wps.dratetro.PDFToBeldeRaActivity
import app.dispatch2.ModeSwitchTask
import app.documents.process.ImportState
import app.scan.adjust.ScanPageSnapshot
import carousel.CarouselView

class DispatchAction(val target: Any, val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        val source = target
        when (type) {
            // Reports a proceed result to the recycle delete dialog's callback; nothing happens
            // when no callback is set.
            0 -> {
                (source as FileRecycleDeleteConfirmDialog).callback?.onResult(true)
                return Unit
            }

            1 -> {
                (source as ImageViewer2Activity).updateBannerAd()
                return Unit
            }

            2 -> {
                (source as ModeSwitchTask).invoke()
                return Unit
            }

            3 -> {
                val activity = source as PDFToBeldeRaActivity
                // The ad state's callback is cleared before the intro dialog is shown; nothing is
                // shown when introDialog is null.
                AdState.getInstance(activity).callback = null
                activity.introDialog
                    ?.showDialog(activity.supportFragmentManager)
                return Unit
            }

            4 -> {
                (source as PurchaseResultListener).launchPurchase()
                return Unit
            }

            5 -> {
                // pendingUpdate is one-shot: it is reset here, so a repeat invocation does nothing
                // until it is set again.
                if (ImportState.pendingUpdate) {
                    ImportState.pendingUpdate = false
                    TemplateListActivity.skipBackFeedback = true
                    val activity = source as TemplateListActivity
                    // Posting with zero delay runs the CarouselView task on a later turn of the
                    // handler's looper, not inline.
                    activity.handler.postDelayed(CarouselView(activity, 0), 0L)
                }
                return Unit
            }

            6 -> {
                (source as (Boolean) -> Unit).invoke(true)
                return Unit
            }

            // Builds a fresh adapter on every call instead of returning Unit.
            7 -> {
                val activity = source as SelectPhotosActivity
                return SelectPhotosAdapter(activity, SelectPhotosActivity.AdapterCallback(activity))
            }

            else -> {
                // Only the context of the image adapter is used, for filter creation and string
                // lookups.
                val context = (source as ImageAdapter).context
                // Filter 13 is kept only when deblur is available, so the list holds 12 or 13
                // types in ascending order.
                val filtered = listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13).filter { type ->
                    if (type == 13) ScanPageSnapshot.isDeblurAvailable() else true
                }
                // Each kept type is paired with its filter chain from createFilter and a localized
                // name.
                val window = filtered.map { type ->
                    val chain =
                        ScanPageSnapshot.createFilter(type, context)
                    // Every type from 1 to 13 has a string here, so the empty-name fallback is not
                    // reached by this list.
                    val name =
                        when (type) {
                            1 -> context.getString(R.string.no_filter)
                            2 -> context.getString(R.string.grayscale)
                            3 -> context.getString(R.string.black_and_white)
                            4 -> context.getString(R.string.auto)
                            5 -> context.getString(R.string.vivid)
                            6 -> context.getString(R.string.neutral)
                            7 -> context.getString(R.string.neutral_soft)
                            8 -> context.getString(R.string.sharpen)
                            9 -> context.getString(R.string.skin_color)
                            10 -> context.getString(R.string.gold_imprint)
                            11 -> context.getString(R.string.intense)
                            12 -> context.getString(R.string.rain_forest)
                            13 -> context.getString(R.string.deblur)
                            else -> ""
                        }
                    ScanPageSnapshot.FilterItem(chain, name, type)
                }
                // The mapped list is copied into a new ArrayList before it is returned.
                return ArrayList(window)
            }
        }
    }
}
