/*
 * Builds custom-layout toasts for favorite, remove, result, save and subscribe events, plus one
 * in-window overlay for recycle results. Most methods share one pattern. They cancel the toast
 * held in `lastToast`, create a new `Toast`, inflate a layout and fill its icon and text, and set
 * gravity and offset. Then they post a `ToastRunnables` entry on the main-thread `handler` 100 ms
 * later. Offsets come from the caller, from the context when it implements `OffsetProvider` or
 * `BottomOffsetProvider` and returns a positive value, or else from a dimension resource.
 * `showSubscribeFailToast` keeps its own `subscribeToast` slot and shows at once, and
 * `showRecycleResultToast` adds a view into the activity window and posts a `ToastDismissTask`
 * after 2000 ms.
 */
package all.documentreader.filereader.office.viewer.view

import app.core2.AppHelper
import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import base.BottomOffsetProvider
import base.OffsetProvider
import base.ToastRunnables
import com.zaldadex.pdfscanner.loglib.ErrorLogger
import task.ToastDismissTask
import listener.ToastClickListener
import util.CoroutineUtil
import androidx.core.widget.ImageViewCompat

object ToastHelper {
    /**
     * Parsed lazily, so the parse and any exception from `Color.parseColor` happen on the first
     * tinting call, not when the object is initialised.
     */
    private val COLOR_ADD by lazy { Color.parseColor(AppHelper.decodeString("", "")) }
    /**
     * Bound to the main looper, so posted runnables run on the UI thread; it is a public nullable
     * var, and when it is null every `handler?.postDelayed` here silently posts nothing.
     */
    @JvmField
    var handler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Used only by `showSubscribeFailToast`; it is separate from `lastToast`, so the other methods
     * here never cancel it.
     */
    @JvmField
    var subscribeToast: Toast? = null
    /**
     * Shared slot for the current toast: all methods except `showSubscribeFailToast` and
     * `showRecycleResultToast` cancel it and replace it, so a new request hides the previous one.
     */
    @JvmField
    var lastToast: Toast? = null

    /**
     * Top-placed favorite toast with the tinted favorite icon, using the caller's `topOffset`
     * as-is with no fallback.
     */
    @SuppressLint("StringFormatInvalid")
    fun showFavoriteToast(context: Context, topOffset: Int) {
        // On the first call `lastToast` is null and the cancel is a no-op.
        lastToast?.cancel()
        // The toast is created on the application context, while the layout is inflated with the
        // caller's context, so the view picks up the caller's theme.
        lastToast = Toast(context.applicationContext)
        // Inflated with a null root, so the layout root's own XML layout params are not applied.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_toast_favorite, null)
        val ivIcon = view.findViewById<AppCompatImageView>(R.id.iv_icon)
        val tvText = view.findViewById<AppCompatTextView>(R.id.tv_text)
        ivIcon?.setImageResource(R.drawable.ic_favorite)
        // The first call to reach this line triggers the lazy parse of `COLOR_ADD`.
        ivIcon?.let { ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(COLOR_ADD)) }
        tvText?.text = context.getString(2131886182)
        lastToast?.view = view
        lastToast?.setGravity(Gravity.TOP, 0, topOffset)
        lastToast?.duration = Toast.LENGTH_SHORT
        // The toast is only configured here; showing is left to the runnable posted 100 ms later.
        handler?.postDelayed(ToastRunnables.SHOW_FAVORITE, 100)
    }

    /**
     * `isAddedToast` picks the content: true gives the tinted favorite icon on the layout's
     * default background, false gives the remove background with an untinted unbookmark icon.
     */
    fun showFavoriteStateToast(context: Context, isAddedToast: Boolean) {
        lastToast?.cancel()
        lastToast = Toast(context.applicationContext)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_toast_favorite, null)
        val ivIcon = view.findViewById<AppCompatImageView>(R.id.iv_icon)
        val tvText = view.findViewById<AppCompatTextView>(R.id.tv_text)

        if (isAddedToast) {
            ivIcon?.setImageResource(R.drawable.ic_favorite)
            ivIcon?.let { ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(COLOR_ADD)) }
            tvText?.text = context.getString(2131886182)
        } else {
            view.setBackgroundResource(R.drawable.shape_bg_remove_toast)
            ivIcon?.setImageResource(R.drawable.ic_white_unbookmarks)
            // `getText` keeps any styled spans in the resource, unlike `getString` in the other
            // branch.
            tvText?.text = context.getText(2131886180)
        }

        lastToast?.view = view

        // A context that is not an `OffsetProvider` yields 0; any value of 0 or less falls back to
        // `dp_60`. For example, 150 gives 150 px and 0 gives the `dp_60` size.
        val offsetProviderK = (context as? OffsetProvider)?.toastBottomOffset() ?: 0
        val topOffset = if (offsetProviderK > 0) {
            offsetProviderK
        } else {
            context.resources.getDimensionPixelSize(R.dimen.dp_60)
        }

        // Despite its name, `topOffset` is applied with BOTTOM gravity, so it is the distance from
        // the bottom edge.
        lastToast?.setGravity(
            Gravity.BOTTOM,
            0,
            topOffset
        )
        lastToast?.duration = Toast.LENGTH_SHORT

        handler?.postDelayed(ToastRunnables.SHOW_FAVORITE_STATE, 100)
    }

    /**
     * Shows the caller's message on the remove background with no icon, placed at the bottom using
     * the same offset rule as `showFavoriteStateToast`.
     */
    fun showRemoveToast(context: Context, message: String) {
        lastToast?.cancel()
        lastToast = Toast(context.applicationContext)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_toast_favorite, null)
        val ivIcon = view.findViewById<AppCompatImageView>(R.id.iv_icon)
        val tvText = view.findViewById<AppCompatTextView>(R.id.tv_text)

        view.setBackgroundResource(R.drawable.shape_bg_remove_toast)
        // `GONE` frees the icon's space, so the centered text spans the toast.
        ivIcon?.visibility = View.GONE
        tvText?.text = message
        tvText?.gravity = Gravity.CENTER

        lastToast?.view = view

        val offsetProviderK = (context as? OffsetProvider)?.toastBottomOffset() ?: 0
        val topOffset = if (offsetProviderK > 0) {
            offsetProviderK
        } else {
            context.resources.getDimensionPixelSize(R.dimen.dp_60)
        }

        lastToast?.setGravity(
            Gravity.BOTTOM,
            0,
            topOffset
        )
        lastToast?.duration = Toast.LENGTH_SHORT

        handler?.postDelayed(ToastRunnables.SHOW_REMOVE, 100)
    }

    /**
     * `showReplace` picks one of two strings. If `isTop` is true, the offset comes from
     * `BottomOffsetProvider.toastTopOffset` or falls back to `dp_66` at the top; otherwise it
     * comes from `OffsetProvider.toastBottomOffset` or falls back to `dp_60` at the bottom.
     */
    fun showResultToast(
        activity: Activity,
        showReplace: Boolean = true,
        isTop: Boolean = true
    ) {
        lastToast?.cancel()
        lastToast = Toast(activity.applicationContext)
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_toast_result, null)
        val tvText = view.findViewById<AppCompatTextView>(R.id.tv_text)
        tvText?.text =
            if (showReplace) activity.getString(2131886306) else activity.getString(2131886302)
        lastToast?.view = view
        if (isTop) {
            // The top offset is read from `BottomOffsetProvider`, not `OffsetProvider`, so an
            // activity must implement that interface to move top-placed toasts.
            val topOffset = if (activity is BottomOffsetProvider) {
                activity.toastTopOffset()
            } else {
                0
            }
            lastToast?.setGravity(
                Gravity.TOP,
                0,
                if (topOffset > 0) topOffset else activity.resources.getDimensionPixelSize(R.dimen.dp_66)
            )
        } else {
            val bottomOffset = if (activity is OffsetProvider) {
                activity.toastBottomOffset()
            } else {
                0
            }
            lastToast?.setGravity(
                Gravity.BOTTOM,
                0,
                if (bottomOffset > 0) bottomOffset else activity.resources.getDimensionPixelSize(R.dimen.dp_60)
            )
        }
        lastToast?.duration = Toast.LENGTH_SHORT
        handler?.postDelayed(ToastRunnables.SHOW_RESULT, 100)
    }

    /**
     * Same placement logic as `showResultToast`, with one fixed string.
     */
    fun showDeleteResultToast(activity: Activity, isTop: Boolean) {
        lastToast?.cancel()
        lastToast = Toast(activity.applicationContext)
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_toast_result, null)
        val tvText = view.findViewById<AppCompatTextView>(R.id.tv_text)
        tvText?.text = activity.getString(2131886431)
        lastToast?.view = view
        if (isTop) {
            val topOffset = if (activity is BottomOffsetProvider) {
                activity.toastTopOffset()
            } else {
                0
            }
            lastToast?.setGravity(
                Gravity.TOP,
                0,
                if (topOffset > 0) topOffset else activity.resources.getDimensionPixelSize(R.dimen.dp_66)
            )
        } else {
            val bottomOffset = if (activity is OffsetProvider) {
                activity.toastBottomOffset()
            } else {
                0
            }
            lastToast?.setGravity(
                Gravity.BOTTOM,
                0,
                if (bottomOffset > 0) bottomOffset else activity.resources.getDimensionPixelSize(R.dimen.dp_60)
            )
        }
        lastToast?.duration = Toast.LENGTH_SHORT
        handler?.postDelayed(ToastRunnables.SHOW_DELETE_RESULT, 100)
    }

    /**
     * Builds a plain view instead of a `Toast` and adds it to the activity's content root. This
     * lets it carry a click listener, and `onClick` is passed through to `ToastClickListener`.
     */
    fun showRecycleResultToast(
        activity: Activity,
        isTop: Boolean,
        onClick: () -> Unit
    ) {
        // Despite the name, this is the activity itself, whose window and theme are used below.
        val appContext = activity
        // Any `Throwable` is logged and swallowed, so the caller gets no signal that nothing
        // appeared.
        try {
            val root = appContext.window.decorView.findViewById<ViewGroup>(android.R.id.content)
            // Inflating against `root` without attaching gives the view layout params of the
            // root's type. The margin and gravity checks below rely on this.
            val view =
                LayoutInflater.from(appContext).inflate(R.layout.layout_toast_recycle_result, root, false)
            if (isTop) {
                val topOffset = if (appContext is BottomOffsetProvider) {
                    appContext.toastTopOffset()
                } else {
                    0
                }
                val h = if (topOffset > 0){
                    topOffset
                }else {
                    appContext.resources.getDimensionPixelSize(R.dimen.dp_66)
                }
                val lp = view.layoutParams
                // If the params do not support margins, the offset is skipped and the view sits at
                // the root's default position.
                if (lp is ViewGroup.MarginLayoutParams) {
                    lp.topMargin = h
                    view.layoutParams = lp
                }
            } else {
                val bottomOffset = if (appContext is OffsetProvider) {
                    // The bottom case uses `recycleToastBottomOffset`, not `toastBottomOffset`,
                    // and falls back to `dp_80` instead of `dp_60`.
                    appContext.recycleToastBottomOffset()
                } else {
                    0
                }
                val h = if (bottomOffset > 0) {
                    bottomOffset
                } else {
                    appContext.resources.getDimensionPixelSize(R.dimen.dp_80)
                }
                // The gravity is set only when the params are `FrameLayout` ones. Without it a
                // frame child sits at top-start, and the bottom margin would not lift it from the
                // bottom.
                val flp = view.layoutParams as? FrameLayout.LayoutParams
                flp?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                val lpBottom = view.layoutParams
                if (lpBottom is ViewGroup.MarginLayoutParams) {
                    lpBottom.bottomMargin = h
                    view.layoutParams = lpBottom
                }
            }

            val tv = view.findViewById<AppCompatTextView>(R.id.tv_text)
            // Two substitutions are applied in order, so the second one runs on the result of the
            // first.
            val text = appContext.getString(2131886433)
                .replace(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
                .replace(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
            tv?.apply { CoroutineUtil.setText(this, text) }
            tv?.setOnClickListener(ToastClickListener(view, onClick, 4))

            // Added last, so the first layout pass already sees the margins, gravity and text set
            // above.
            root.addView(view)
            // The activity and view are handed to `ToastDismissTask` 2000 ms later; if `handler`
            // is null, nothing is scheduled.
            handler?.postDelayed(ToastDismissTask(appContext, view), 2000)
        } catch (e: Throwable) {
            ErrorLogger.log(e, AppHelper.decodeString("", ""))
        }
    }

    /**
     * Same content as the false branch of `showFavoriteStateToast`, but placed at the top with the
     * caller's offset and no fallback.
     */
    fun showRemoveToastAt(context: Context, topOffset: Int) {
        lastToast?.cancel()
        lastToast = Toast(context.applicationContext)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_toast_favorite, null)
        val ivIcon = view.findViewById<AppCompatImageView>(R.id.iv_icon)
        val tvText = view.findViewById<AppCompatTextView>(R.id.tv_text)

        view.setBackgroundResource(R.drawable.shape_bg_remove_toast)
        ivIcon?.setImageResource(R.drawable.ic_white_unbookmarks)
        tvText?.text = context.getText(2131886180)

        lastToast?.view = view
        lastToast?.setGravity(Gravity.TOP, 0, topOffset)
        lastToast?.duration = Toast.LENGTH_SHORT

        handler?.postDelayed(ToastRunnables.SHOW_REMOVE_AT, 100)
    }

    /**
     * Same top/bottom offset rules as `showResultToast`, with a different pair of strings picked
     * by `showReplace`.
     */
    fun showResultTextToast(
        activity: Activity,
        showReplace: Boolean = true,
        isTop: Boolean = true
    ) {
        lastToast?.cancel()
        lastToast = Toast(activity.applicationContext)
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_toast_result, null)
        val tvText = view.findViewById<AppCompatTextView>(R.id.tv_text)
        tvText?.text = if (showReplace) activity.getString(2131886557) else activity.getString(2131886556)
        lastToast?.view = view

        if (isTop) {
            val topOffset = if (activity is BottomOffsetProvider) {
                activity.toastTopOffset()
            } else {
                0
            }
            lastToast?.setGravity(
                Gravity.TOP,
                0,
                if (topOffset > 0) topOffset else activity.resources.getDimensionPixelSize(R.dimen.dp_66)
            )
        } else {
            val bottomOffset = if (activity is OffsetProvider) {
                activity.toastBottomOffset()
            } else {
                0
            }
            lastToast?.setGravity(
                Gravity.BOTTOM,
                0,
                if (bottomOffset > 0) bottomOffset else activity.resources.getDimensionPixelSize(R.dimen.dp_60)
            )
        }

        lastToast?.duration = Toast.LENGTH_SHORT
        handler?.postDelayed(ToastRunnables.SHOW_RESULT_TEXT, 100)
    }


    /**
     * No text or icon is set, so the inflated layout's own content is shown on the toast
     * background, at the caller's top offset.
     */
    fun showSaveSuccessToast(context: Context, topOffset: Int) {
        lastToast?.cancel()
        lastToast = Toast(context.applicationContext)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_toast_save_success, null)
        view.setBackgroundResource(R.drawable.shape_bg_toast)
        lastToast?.view = view
        lastToast?.setGravity(Gravity.TOP, 0, topOffset)
        lastToast?.duration = Toast.LENGTH_SHORT
        handler?.postDelayed(ToastRunnables.SHOW_SAVE_SUCCESS, 100)
    }

    /**
     * Unlike the others, this uses the passed context rather than the application context and
     * calls `show()` directly. It leaves `lastToast` untouched, so it can appear alongside that
     * toast.
     */
    fun showSubscribeFailToast(
        context: Context,
        anchor: View?,
        offsetY: Int,
        message: String?
    ) {
        subscribeToast?.cancel()
        // Cleared right after cancelling; the slot is refilled below only once the new toast is
        // shown.
        subscribeToast = null

        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_toast_subscribe_fail, null)
        view.setBackgroundResource(R.drawable.shape_bg_toast)

        // A null message leaves the layout's default text in place.
        message?.let {
            val tvText = view.findViewById<AppCompatTextView>(R.id.tv_text)
            tvText.text = it
        }

        val toast = Toast(context)
        toast.view = view

        // The y offset is the anchor height plus `offsetY`: an anchor 120 px tall with `offsetY`
        // 16 gives 136 px from the top, and a null anchor gives just 16.
        val anchorHeight = anchor?.height ?: 0
        toast.setGravity(Gravity.TOP, 0, anchorHeight + offsetY)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()

        subscribeToast = toast
    }

    /**
     * Same offset rule as `showSubscribeFailToast`, but it goes through the shared `lastToast`
     * slot and the delayed post.
     */
    fun showSubscribeSuccessToast(
        context: Context,
        anchor: View?,
        offsetY: Int,
        message: String?
    ) {
        lastToast?.cancel()
        lastToast = Toast(context.applicationContext)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_toast_subscribe_success, null)
        view.setBackgroundResource(R.drawable.shape_bg_success_toast)

        message?.let {
            val tvText = view.findViewById<AppCompatTextView>(R.id.tv_text)
            tvText.text = it
        }

        lastToast?.view = view

        val anchorHeight = anchor?.height ?: 0
        lastToast?.setGravity(Gravity.TOP, 0, anchorHeight + offsetY)
        lastToast?.duration = Toast.LENGTH_SHORT

        handler?.postDelayed(ToastRunnables.SHOW_SUBSCRIBE_SUCCESS, 100)
    }

    /**
     * A null `iconRes` hides the icon. The y offset is the anchor height plus `dp_10`, so a null
     * anchor leaves only that gap below the top.
     */
    fun showIconToast(context: Context, message: String, iconRes: Int?, anchor: View?) {
        lastToast?.cancel()
        lastToast = Toast(context.applicationContext)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_toast_favorite, null)
        val ivIcon = view.findViewById<AppCompatImageView>(R.id.iv_icon)
        val tvText = view.findViewById<AppCompatTextView>(R.id.tv_text)

        view.setBackgroundResource(R.drawable.shape_bg_remove_toast)
        if (iconRes == null) {
            ivIcon?.visibility = View.GONE
        } else {
            ivIcon?.setImageResource(iconRes)
        }
        tvText?.text = message

        lastToast?.view = view

        val anchorHeight = anchor?.height ?: 0
        val extra = context.resources.getDimensionPixelSize(R.dimen.dp_10)
        lastToast?.setGravity(Gravity.TOP, 0, anchorHeight + extra)
        lastToast?.duration = Toast.LENGTH_SHORT

        handler?.postDelayed(ToastRunnables.SHOW_ICON, 100)
    }

    /**
     * Like `showRemoveToast`, but placed at the top using `toastTopOffset` or falling back to
     * `dp_66`, and the text keeps the layout's own gravity.
     */
    fun showRemoveTextToast(context: Context, message: String) {
        lastToast?.cancel()
        lastToast = Toast(context.applicationContext)
        val view = LayoutInflater.from(context).inflate(R.layout.layout_toast_favorite, null)
        val ivIcon = view.findViewById<AppCompatImageView>(R.id.iv_icon)
        val tvText = view.findViewById<AppCompatTextView>(R.id.tv_text)

        view.setBackgroundResource(R.drawable.shape_bg_remove_toast)
        ivIcon?.visibility = View.GONE
        tvText?.text = message

        lastToast?.view = view

        val topOffset = (context as? BottomOffsetProvider)?.toastTopOffset() ?: 0
        lastToast?.setGravity(
            Gravity.TOP,
            0,
            if (topOffset > 0) topOffset else context.resources.getDimensionPixelSize(R.dimen.dp_66)
        )
        lastToast?.duration = Toast.LENGTH_SHORT

        handler?.postDelayed(ToastRunnables.SHOW_REMOVE_TEXT, 100)
    }

}
