/*
 * Turns one generic callback into eleven click and result behaviors, chosen by value1, with value2
 * and value3 carrying the objects each branch casts and uses. Each branch expects its own pair of
 * types, and a mismatched pair for a given value1 fails with ClassCastException at the first cast.
 * Several branches share one single-selection pattern for list adapters: read the holder's
 * position, skip -1, then move the stored selection and refresh the old and new rows. invoke
 * returns Unit whatever branch runs.
 */
package app.pdf.actions

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.bean.TemplateItem
import all.documentreader.filereader.office.viewer.convert.ImgChoosePreviewActivity
import all.documentreader.filereader.office.viewer.pages.SplashActivity
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.content.Context
import android.view.View
import app.core2.AppHelper
import com.google.android.play.core.appupdate.AppUpdateInfo
import app.install.PreloadUpdateInfoCoroutine
import kotlinx.coroutines.launch
import app.install.UpdateManager
import app.dialog3.AdjustDialog
import app.storage2.ToastUtil
import app.ui4.PreferenceCache
import app.common.PrefsHelper
import app.viewer.base.OneArgAction
import app.menu.FilterSettings
import app.pages.decor.AbstractListPopup
import app.files.FileItem
import app.preview.PhotoAdapter
import app.stats.CollectionUtils
import R.ChooserAction
import io.cache.ConvertRepository
import io.cache.TaskState
import adapter.DirectoriesAdapter
import adapter.FeatureAdapter
import adapter.FeedbackReasonAdapter
import adapter.SortMenuAdapter
import adapter.LanguageAdapter
import adapter.TemplateListAdapter
import java.util.ArrayList

class ClickActionListener(
  val value1: Int,
  val value2: Any?,
  val value3: Any?
) : (Any?) -> Any {

  /**
   * Builds the update-check branch (value1 = 2); the UpdateManager argument is not stored, and
   * only the activity and the context are kept.
   */
  constructor(updateManager: UpdateManager, compositeDisposable: SplashActivity, sharedImgPath: Context) : this(
      2, compositeDisposable, sharedImgPath
  )

  override fun invoke(p1: Any?): Any {
    when (value1) {
      0 -> {
        // p1 is the chosen menu position: 1 and 3 run the callback in value2, 2 toggles the tool
        // panel, and any other position does nothing.
        val pos = p1
        when (pos as Int) {
          1 -> {
            (value2 as Function0<*>).invoke()
          }

          2 -> {
            (value3 as JaldeTro2Activity).selectedToolIndex = (-1)
            if (value3.panelExpanded) {
              value3.setPanelExpanded(false)
            } else {
              value3.setPanelExpanded(true)
            }
            value3.refreshToolbar()
            value3.dismissPopups()
          }

          3 -> {
            (value2 as Function0<*>).invoke()
          }
        }
      }

      1 -> {
        val pos = p1
        when (pos as Int) {
          1 -> {
            (value2 as Function0<*>).invoke()
            val mPdfDisplayControllerGestureListener = (value3 as JaldeTro2Activity).pdfCore
            mPdfDisplayControllerGestureListener?.jaldeTroTextManager?.commitEdits()
          }

          3 -> {
            (value2 as Function0<*>).invoke()
            val mPdfDisplayControllerGestureListener = (value3 as JaldeTro2Activity).pdfCore
            mPdfDisplayControllerGestureListener?.jaldeTroTextManager?.commitEdits()
          }
        }
      }

      2 -> {
        // p1 is the update info result; a null result, or one with no update available, does
        // nothing.
        p1 as AppUpdateInfo?
        if (p1 != null) {
          // When an update exists, a coroutine is launched in the splash activity's scope to
          // preload information about the available version code.
          if (UpdateManager.isUpdateAvailable(p1)) {
            (value2 as SplashActivity).launch(
                block = PreloadUpdateInfoCoroutine(
                    value3 as Context, p1.availableVersionCode(), null
                )
            )
          }
        }
      }

      3 -> {
        val item = value2 as FileItem
        // Items whose type is 100 are not opened; every other item goes to the parent activity
        // with false as the second argument.
        if (item.type != 100) {
          (value3 as DirectoriesAdapter).parentActivity.onFileItemClickFile(item, false)
        }
      }

      4 -> {
        (value2 as FeatureAdapter).onItemClick.invoke(value3 as FilterSettings)
      }

      5 -> {
        // adapterPosition is -1 when the holder is not bound to a position, so such clicks are
        // ignored.
        val adapterPosition = (value2 as LanguageAdapter.LanguageViewHolder).adapterPosition
        if (adapterPosition != -1) {
          val adapter = value3 as LanguageAdapter
          if (adapter.selectedIndex != adapterPosition) {
            // The old index is saved before reassigning so both rows redraw: with row 2 selected
            // and a tap on row 4, rows 2 and 4 are notified. Tapping the row that is already
            // selected does nothing.
            val index = adapter.selectedIndex
            adapter.selectedIndex = adapterPosition
            adapter.notifyItemChanged(index)
            adapter.notifyItemChanged(
                adapter.selectedIndex
            )
          }
        }
      }

      6 -> {
        (value2 as TemplateListAdapter).actionDispatcher?.invoke(value3 as TemplateItem)
      }

      7 -> {
        // Same single-selection update as the language list, applied to the sort menu's
        // selectedIndex.
        val adapterPosition = (value2 as SortMenuAdapter.SortViewHolder).adapterPosition
        if (adapterPosition != -1) {
          val adapter = value3 as SortMenuAdapter
          if (adapter.selectedIndex != adapterPosition) {
            val index = adapter.selectedIndex
            adapter.selectedIndex = adapterPosition
            adapter.notifyItemChanged(index)
            adapter.notifyItemChanged(
                adapter.selectedIndex
            )
          }
        }
      }

      8 -> {
        // Same single-selection update, applied to the feedback reason list's selectedPosition.
        val adapterPosition = (value2 as FeedbackReasonAdapter.ReasonViewHolder).adapterPosition
        if (adapterPosition != -1) {
          val adapter = value3 as FeedbackReasonAdapter
          if (adapter.selectedPosition != adapterPosition) {
            val index = adapter.selectedPosition
            adapter.selectedPosition = adapterPosition
            adapter.notifyItemChanged(index)
            adapter.notifyItemChanged(
                adapter.selectedPosition
            )
          }
        }
      }

      9 -> {
        val activity = value2 as ImgChoosePreviewActivity
        activity.viewModel
        @Suppress("UNCHECKED_CAST")
        val taskList = ConvertRepository.selectedImages.value as ArrayList<TaskState>?
        if (taskList != null) {
          // Only images that are not expired are kept; a null list does nothing, and a list with
          // no usable image shows the toast further down.
          val items = taskList.filterTo(ArrayList()) { !it.isExpired }
          if (items.isNotEmpty()) {
            CollectionUtils.logCount(items.size, AppHelper.decodeString("", ""))
            val cache = PreferenceCache.getInstance(activity)
            // The mode is read from preferences only while cachedMode is null, so later clicks
            // reuse the cached value without reading storage again.
            if (cache.cachedMode == null) {
              cache.cachedMode = PrefsHelper
                  .get(cache.context)
                  .getInt(0, PreferenceCache.modeKey)
            }
            val storedValue = cache.cachedMode
            // A null or 0 mode opens the adjust dialog in this activity; any other mode skips the
            // dialog, opens the adjust screen directly with the items and finishes this activity.
            if ((storedValue ?: 0) == 0) {
              val action = ChooserAction(1, activity, items)

              // The dialog is created once and reused by later clicks, but its callback is
              // replaced on every click so it acts on the current item list.
              if (activity.pageLoader == null) {
                activity.pageLoader = AdjustDialog.create(
                    false, activity
                )
              }
              val dialog = activity.pageLoader
              if (dialog != null) {
                dialog.callback = OneArgAction(8, activity, action)
              }
              if (dialog != null) {
                dialog.setMode(activity.mode)
              }
            } else {
              activity.openAdjust(items)
              activity.finish()
            }
          } else {
            val view = value3 as View
            val context = view.context
            ToastUtil.showToast(
                context, view.context.getString(R.string.photo_toast), 1
            )
          }
        }
      }

      10 -> {
        // bindingAdapterPosition is negative when the holder is not bound, and then nothing opens.
        val index = (value2 as PhotoAdapter.ItemViewHolder).bindingAdapterPosition
        if (index >= 0) {
          val adapter = value3 as PhotoAdapter
          if (index < adapter.items.size - 1) {
            adapter.listener.onItemOpen(
                adapter.items[index], adapter.items
            )
          }
        }
      }

      else -> {
        (value2 as AbstractListPopup).onSizeSelected?.invoke(value3 as String)
      }
    }
    return Unit
  }
}
