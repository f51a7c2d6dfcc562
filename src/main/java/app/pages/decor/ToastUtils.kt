/*
 * Shows short custom-view toasts and a temporary in-window banner, reusing one shared Toast and
 * one shared Handler that other code assigns to currentToast and handler. Each toast method
 * cancels the shared toast, drops everything queued on the handler, inflates a fresh layout, fills
 * its text (and for most an icon), sets it as the toast view with a gravity and offset, and posts
 * showCurrentToast 100 ms later. showCurrentToast shows the toast and then clears its view, so a
 * new layout must be set before each show. Offsets come from the context when it implements
 * TopOffsetProvider or MeasureProvider, otherwise from dimension resources. showActionBanner
 * instead adds a view to the activity's content frame and removes it after two seconds.
 */
package app.pages.decor

import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.core2.AppHelper
import app.viewer.base.BaseViewer2Activity
import app.adapter.ClickDispatcher
import app.dispatch.ImageViews
import app.tasks4.ViewUtils

object ToastUtils {
    /**
     * The single Toast every toast method configures and shows. Nothing in this object assigns it,
     * so while it is null the methods still inflate layouts but set, schedule and show nothing.
     */
    @JvmField
    var currentToast: Toast? = null
    /**
     * Carries the delayed show posts. Each toast method clears all of its pending callbacks first,
     * so only the newest request reaches showCurrentToast; while it is null nothing is ever
     * posted.
     */
    @JvmField
    var handler: Handler? = null
    /**
     * White tint applied to the done icon by showTopToast and showBottomToast.
     */
    private val tintColor by lazy {
        Color.WHITE
    }

    /**
     * Handler placed in front of a toast's internal handler by hookToastHandler. The no-argument
     * Handler constructor binds it to the calling thread's Looper and throws if that thread has
     * none.
     */
    class SafeHandler(@JvmField val delegate: Handler) :
        Handler() {
        /**
         * Forwards to the wrapped handler's own handleMessage and prints any exception instead of
         * letting it reach the Looper.
         */
        override fun handleMessage(msg: Message) {
            try { delegate.handleMessage(msg) } catch (e: Exception) { e.printStackTrace() }
        }

        /**
         * The base dispatchMessage runs a message's Runnable callback or calls handleMessage
         * above; wrapping it catches exceptions from both routes.
         */
        override fun dispatchMessage(msg: Message) {
            try { super.dispatchMessage(msg) } catch (e: Exception) { e.printStackTrace() }
        }
    }

    // Wraps the toast's internal handler so that exceptions thrown by it are swallowed.
    @SuppressLint("SoonBlockedPrivateApi")
    fun hookToastHandler(toast: Toast) {
        // Two levels of reflection: a declared field is read from the Toast, then a Handler-typed
        // field of that object is replaced with a SafeHandler that wraps the existing Handler. A
        // missing field, a null value (the !! throws) or a failed cast lands in the catch and
        // leaves the toast unchanged.
        try {
            val innerField = Toast::class.java.getDeclaredField(AppHelper.decodeString("", ""))
            innerField.isAccessible = true
            val inner = innerField.get(toast)!!
            val handlerField = inner!!.javaClass.getDeclaredField(AppHelper.decodeString("", ""))
            handlerField.isAccessible = true
            // The original Handler is read and wrapped in the same statement, so its messages are
            // still processed, only now inside the try blocks of SafeHandler.
            handlerField.set(inner, SafeHandler(handlerField.get(inner) as Handler))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Run from the handler 100 ms after a toast method has set a new view. It shows the shared
     * toast only when a view is present, which keeps a repeated or stale post from showing an
     * empty toast.
     */
    @JvmStatic
    fun showCurrentToast() {
        try {
            // The handler hook is applied only on API levels N and N_MR1, and again on every show,
            // since it is tied to the toast object rather than kept here.
            currentToast?.let { toast ->
                if (Build.VERSION.SDK_INT in listOf(Build.VERSION_CODES.N, Build.VERSION_CODES.N_MR1)) {
                    hookToastHandler(toast)
                }
                if (toast.view != null) {
                    toast.show()
                    // Clearing the view after show() means a second post without a fresh layout
                    // finds a null view and does nothing.
                    toast.setView(null)
                }
            }
        } catch (th: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
        }
    }

    /**
     * Toast with the white-tinted done icon and the clipboard message, placed at the top with the
     * caller's pixel offset used as is, without provider or resource fallback.
     */
    @SuppressLint("StringFormatInvalid")
    fun showTopToast(@Px topMargin: Int, context: Context) {
        try {
            // Pending posts are dropped and the visible toast is cancelled before the new layout
            // is built, so an earlier request never shows this layout or its own after it.
            handler?.removeCallbacksAndMessages(null)
            currentToast?.cancel()
            val inflater = LayoutInflater.from(context)
            val layout = inflater.inflate(R.layout.toast_top_layout, null)
            val iconView = layout.findViewById<AppCompatImageView>(R.id.imageView)
            val textView = layout.findViewById<AppCompatTextView>(R.id.textView)
            layout.setBackgroundResource(R.drawable.toast_shape)
            iconView?.setImageResource(R.drawable.done_ic)
            if (iconView != null) {
                // The tint is set only when the layout has the icon view; setImageResource above
                // is already null-safe.
                ImageViews.setTint(iconView, ColorStateList.valueOf(tintColor))
            }
            textView?.setText(context.getString(R.string.add_to_clipboard))
            currentToast?.view = layout
            currentToast?.setGravity(Gravity.TOP, 0, topMargin)
            currentToast?.setDuration(Toast.LENGTH_SHORT)
            // The 100 ms delay separates show() from the cancel() above; the view, gravity and
            // duration are all set before this post so showCurrentToast finds a non-null view.
            handler?.postDelayed({ showCurrentToast() }, 100L)
        } catch (th: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
        }
    }


    /**
     * Bottom toast that shows the tinted done icon with the clipboard message when isSuccess is
     * true, and the invalid-link icon and message otherwise.
     */
    fun showBottomToast(context: Context, isSuccess: Boolean) {
        try {
            handler?.removeCallbacksAndMessages(null)
            currentToast?.cancel()
            val inflater = LayoutInflater.from(context)
            val layout = inflater.inflate(R.layout.toast_top_layout, null)
            val iconView = layout.findViewById<AppCompatImageView>(R.id.imageView)
            val textView = layout.findViewById<AppCompatTextView>(R.id.textView)
            layout.setBackgroundResource(R.drawable.toast_shape)

            if (isSuccess) {
                iconView?.setImageResource(R.drawable.done_ic)
                if (iconView != null) {
                    ImageViews.setTint(iconView, ColorStateList.valueOf(tintColor))
                }
                textView?.setText(context.getString(R.string.add_to_clipboard))
            } else {
                iconView?.setImageResource(R.drawable.invalid_url)
                textView?.text = context.getText(R.string.link_invalid)
            }
            currentToast?.view = layout
            // A zero or negative size from the provider, or a context that is not a
            // MeasureProvider, falls back to the toast_height dimension. Example: getMinSize() of
            // 96 gives a 96 px bottom offset; 0 gives the resource value.
            val provider = context as? MeasureProvider
            val margin = provider?.getMinSize() ?: 0
            val finalMargin = if (margin > 0) margin else context.resources.getDimensionPixelSize(
                R.dimen.toast_height
            )
            currentToast?.setGravity(Gravity.BOTTOM, 0, finalMargin)
            currentToast?.setDuration(Toast.LENGTH_SHORT)
            handler?.postDelayed({ showCurrentToast() }, 100L)
        } catch (th: Throwable) {
            app.errors.AppHelper.logException(
                AppHelper.decodeString("", ""),
                th
            )
        }
    }

    /**
     * Text-only bottom toast: the icon view is hidden and the message is centred; a null message
     * leaves the text empty. Offset follows the same MeasureProvider rule as showBottomToast.
     */
    @JvmStatic
    fun showCenteredToast(context: Context, message: String?) {
        try {
            handler?.removeCallbacksAndMessages(null)
            currentToast?.cancel()
            val inflater = LayoutInflater.from(context)
            val layout = inflater.inflate(R.layout.toast_top_layout, null)
            val iconView = layout.findViewById<AppCompatImageView>(R.id.imageView)
            val textView = layout.findViewById<AppCompatTextView>(R.id.textView)
            layout.setBackgroundResource(R.drawable.toast_shape)
            iconView?.visibility = View.GONE
            textView?.text = message
            textView?.gravity = Gravity.CENTER
            currentToast?.view = layout
            val provider = context as? MeasureProvider
            val margin = provider?.getMinSize() ?: 0
            val finalMargin = if (margin > 0) margin else context.resources.getDimensionPixelSize(
                R.dimen.toast_height
            )
            currentToast?.setGravity(Gravity.BOTTOM, 0, finalMargin)
            currentToast?.setDuration(Toast.LENGTH_SHORT)
            handler?.postDelayed({ showCurrentToast() }, 100L)
        } catch (th: Throwable) {
            app.errors.AppHelper.logException(
                AppHelper.decodeString("", ""),
                th
            )
        }
    }

    /**
     * Top toast with an optional icon; a null icon hides the icon view instead of leaving the
     * layout's default image.
     */
    fun showIconToast(context: Context, message: String?, @DrawableRes icon: Int?) {
        try {
            handler?.removeCallbacksAndMessages(null)
            currentToast?.cancel()
            val inflater = LayoutInflater.from(context)
            val layout = inflater.inflate(R.layout.toast_top_layout, null)
            val iconView = layout.findViewById<AppCompatImageView>(R.id.imageView)
            val textView = layout.findViewById<AppCompatTextView>(R.id.textView)
            layout.setBackgroundResource(R.drawable.toast_shape)
            if (icon == null) {
                iconView?.visibility = View.GONE
            } else {
                iconView?.setImageResource(icon)
            }
            textView?.text = message
            currentToast?.view = layout
            // A top offset from TopOffsetProvider is used only when positive; otherwise the
            // safe_top dimension applies, e.g. topOffset() of 0 gives the resource value.
            val provider = context as? TopOffsetProvider
            val top = provider?.topOffset() ?: 0
            val finalTop = if (top > 0) top else context.resources.getDimensionPixelSize(
                R.dimen.safe_top
            )
            currentToast?.setGravity(Gravity.TOP, 0, finalTop)
            currentToast?.setDuration(Toast.LENGTH_SHORT)
            handler?.postDelayed({ showCurrentToast() }, 100L)
        } catch (th: Throwable) {
            app.errors.AppHelper.logException(
                AppHelper.decodeString("", ""),
                th
            )
        }
    }

    /**
     * Save result toast using the result layout: the saved or failed string and icon follow
     * isSuccess, and isTop picks between the top-offset and the bottom-size placement rules.
     */
    @JvmStatic
    fun showResultToast(activity: Activity, isSuccess: Boolean, isTop: Boolean) {
        try {
            handler?.removeCallbacksAndMessages(null)
            currentToast?.cancel()
            val inflater = LayoutInflater.from(activity)
            val layout = inflater.inflate(R.layout.toast_result_layout, null)
            val textView = layout.findViewById<AppCompatTextView>(R.id.textView)
            textView?.text =
                if (isSuccess) activity.getString(R.string.saved_to_gallery) else activity.getString(
                    R.string.save_failed
                )
            val iconView = layout.findViewById<AppCompatImageView>(R.id.imageView)
            iconView?.setImageResource(if (isSuccess) R.drawable.save_is_complete else R.drawable.save_is_failed)
            currentToast?.view = layout
            // Top placement reads TopOffsetProvider with the safe_top fallback; bottom placement
            // reads MeasureProvider's minimum size with the toast_height fallback.
            if (isTop) {
                val provider = activity as? TopOffsetProvider
                val configuredTop = provider?.topOffset() ?: 0
                val topMargin = if (configuredTop > 0) configuredTop else activity.resources.getDimensionPixelSize(R.dimen.safe_top)
                currentToast?.setGravity(Gravity.TOP, 0, topMargin)
            } else {
                val provider = activity as? MeasureProvider
                val configuredBottom = provider?.getMinSize() ?: 0
                val bottomMargin = if (configuredBottom > 0) configuredBottom else  activity.resources.getDimensionPixelSize(R.dimen.toast_height)
                currentToast?.setGravity(Gravity.BOTTOM, 0, bottomMargin)
            }
            currentToast?.setDuration(Toast.LENGTH_SHORT)
            handler?.postDelayed({ showCurrentToast() }, 100L)
        } catch (th: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
        }
    }

    /**
     * Same layout and placement as showResultToast, with the set-as success and failure strings.
     */
    fun showStatusToast(activity: Activity, isSuccess: Boolean, isTop: Boolean) {
        try {
            handler?.removeCallbacksAndMessages(null)
            currentToast?.cancel()
            val inflater = LayoutInflater.from(activity)
            val layout = inflater.inflate(R.layout.toast_result_layout, null)
            val textView = layout.findViewById<AppCompatTextView>(R.id.textView)
            textView?.text =
                if (isSuccess) activity.getString(R.string.set_as_successful) else activity.getString(
                    R.string.set_as_failed
                )
            val iconView = layout.findViewById<AppCompatImageView>(R.id.imageView)
            iconView?.setImageResource(if (isSuccess) R.drawable.save_is_complete else R.drawable.save_is_failed)
            currentToast?.view = layout
            if (isTop) {
                val provider = activity as? TopOffsetProvider
                val configuredTop = provider?.topOffset() ?: 0
                val topMargin = if (configuredTop > 0) configuredTop else activity.resources.getDimensionPixelSize(R.dimen.safe_top)
                currentToast?.setGravity(Gravity.TOP, 0, topMargin)
            } else {
                val provider = activity as? MeasureProvider
                val configuredBottom = provider?.getMinSize() ?: 0
                val bottomMargin = if (configuredBottom > 0) configuredBottom else  activity.resources.getDimensionPixelSize(R.dimen.toast_height)
                currentToast?.setGravity(Gravity.BOTTOM, 0, bottomMargin)
            }
            currentToast?.setDuration(Toast.LENGTH_SHORT)
            handler?.postDelayed({ showCurrentToast() }, 100L)
        } catch (th: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
        }
    }

    /**
     * Result-layout toast with a caller-supplied message, always placed at the top; isSuccess
     * selects only the icon.
     */
    fun showMessageToast(activity: Activity, isSuccess: Boolean, message: String?) {
        try {
            handler?.removeCallbacksAndMessages(null)
            currentToast?.cancel()
            val inflater = LayoutInflater.from(activity)
            val layout = inflater.inflate(R.layout.toast_result_layout, null)
            val textView = layout.findViewById<AppCompatTextView>(R.id.textView)
            textView?.text = message
            val iconView = layout.findViewById<AppCompatImageView>(R.id.imageView)
            iconView?.setImageResource(if (isSuccess) R.drawable.save_is_complete else R.drawable.save_is_failed)
            currentToast?.view = layout
            val provider = activity as? TopOffsetProvider
            val configuredTop = provider?.topOffset() ?: 0
            val topMargin = if (configuredTop > 0) configuredTop else activity.resources.getDimensionPixelSize(R.dimen.safe_top)
            currentToast?.setGravity(Gravity.TOP, 0, topMargin)
            currentToast?.setDuration(Toast.LENGTH_SHORT)
            handler?.postDelayed({ showCurrentToast() }, 100L)
        } catch (th: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
        }
    }

    /**
     * No-internet toast using the notice layout. A true isBottomMargin places it at the top using
     * the top offset; false places it at the bottom using the minimum size.
     */
    fun showNoticeToast(isBottomMargin: Boolean, activity: Activity) {
        try {
            handler?.removeCallbacksAndMessages(null)
            currentToast?.cancel()
            val inflater = LayoutInflater.from(activity)
            val layout = inflater.inflate(R.layout.toast_notice_layout, null)
            val textView = layout.findViewById<AppCompatTextView>(R.id.textView)
            textView?.text = activity.getString(R.string.no_internet)
            currentToast?.view = layout
            if (isBottomMargin) {
                val provider = activity as? TopOffsetProvider
                val configuredTop = provider?.topOffset() ?: 0
                val topMargin = if (configuredTop > 0) configuredTop else activity.resources.getDimensionPixelSize(R.dimen.safe_top)
                currentToast?.setGravity(Gravity.TOP, 0, topMargin)
            } else {
                val provider = activity as? MeasureProvider
                val configuredBottom = provider?.getMinSize() ?: 0
                val bottomMargin = if (configuredBottom > 0) configuredBottom else  activity.resources.getDimensionPixelSize(R.dimen.toast_height)
                currentToast?.setGravity(Gravity.BOTTOM, 0, bottomMargin)
            }
            currentToast?.setDuration(Toast.LENGTH_SHORT)
            handler?.postDelayed({ showCurrentToast() }, 100L)
        } catch (th: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
        }
    }

    /**
     * Shows a banner inside the activity's own content frame rather than as a toast, so it neither
     * uses nor cancels currentToast and stays on the current window only.
     */
    @JvmStatic
    fun showActionBanner(activity: Activity, isTop: Boolean, callback: () -> Any?) {
        try {
            val rootView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
            val inflater = LayoutInflater.from(activity)
            // Inflating with the content view as parent but without attaching gives the view
            // layout params of that parent's type, which the casts below rely on; a parent of
            // another type simply skips those adjustments.
            val view = inflater.inflate(R.layout.add_to_favourites_banner, rootView, false)
            if (isTop) {
                val offset = (activity as? TopOffsetProvider)?.topOffset() ?: 0
                val finalTopMargin = if (offset > 0) offset else activity.resources.getDimensionPixelSize(R.dimen.safe_top)
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.topMargin = finalTopMargin
                    view.layoutParams = params
                }
            } else {
                // The bottom case reads getMaxSize, not getMinSize, and falls back to
                // options_offset. Only the bottom case sets gravity, so a top banner keeps
                // whatever gravity its layout declares.
                val offset =
                    (activity as? MeasureProvider)?.getMaxSize() ?: 0
                val finalBottomMargin = if (offset > 0) offset else activity.resources.getDimensionPixelSize(R.dimen.options_offset)
                (view.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.bottomMargin = finalBottomMargin
                    view.layoutParams = params
                }
            }
            // The undo string passes through two replacements before it is set as formatted text
            // on the button view.
            val btnText = view.findViewById<AppCompatTextView>(R.id.textView)
            val text = activity.getString(R.string.undo)
                .replace(AppHelper.decodeString("", ""), AppHelper.decodeString("", "")).replace(AppHelper.decodeString("", ""), AppHelper.decodeString("", ""))
            btnText?.let { ViewUtils.setFormattedText(it, text) }
            // The click listener is a ClickDispatcher given the code 14, the banner view and the
            // caller's callback.
            btnText?.setOnClickListener(ClickDispatcher(14, view, callback))
            rootView.addView(view)
            // Pending toast shows on the shared handler are dropped even though this path posts
            // nothing to it; the removal below is posted on the root view and is not affected.
            handler?.removeCallbacksAndMessages(null)
            // Each call adds its own banner and schedules its own removal, so calls made within
            // two seconds stack banners until each timer runs.
            rootView.postDelayed(
                { rootView.removeView(view) }, 2000L
            )
        } catch (th: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
        }
    }


    /**
     * Top toast with the invalid-link icon and message at the caller's pixel offset, without tint.
     */
    fun showTopTextToast(@Px topMargin: Int, context: Context) {
        try {
            handler?.removeCallbacksAndMessages(null)
            currentToast?.cancel()
            val inflater = LayoutInflater.from(context)
            val layout = inflater.inflate(R.layout.toast_top_layout, null)
            val iconView = layout.findViewById<AppCompatImageView>(R.id.imageView)
            val textView = layout.findViewById<AppCompatTextView>(R.id.textView)
            layout.setBackgroundResource(R.drawable.toast_shape)
            iconView?.setImageResource(R.drawable.invalid_url)
            textView?.text = context.getText(R.string.link_invalid)
            currentToast?.view = layout
            currentToast?.setGravity(Gravity.TOP, 0, topMargin)
            currentToast?.setDuration(Toast.LENGTH_SHORT)
            handler?.postDelayed({ showCurrentToast() }, 100L)
        } catch (th: Throwable) {
            app.errors.AppHelper.logException(
                AppHelper.decodeString("", ""),
                th
            )
        }
    }

    /**
     * Top toast placed below an anchor view: the offset is the anchor's current height plus
     * toast_bottom_offset, e.g. a 120 px anchor and a 16 px dimension give 136 px. A null anchor
     * counts as height 0.
     */
    fun showAnchoredIconToast(
        activity: BaseViewer2Activity,
        message: String?,
        @DrawableRes icon: Int?,
        anchor: View?
    ) {
        try {
            handler?.removeCallbacksAndMessages(null)
            currentToast?.cancel()
            val inflater = LayoutInflater.from(activity)
            val layout = inflater.inflate(R.layout.toast_top_layout, null)
            val iconView = layout.findViewById<AppCompatImageView>(R.id.imageView)
            val textView = layout.findViewById<AppCompatTextView>(R.id.textView)
            layout.setBackgroundResource(R.drawable.toast_shape)
            // A null icon makes this cast throw; the catch logs it, and because the old toast was
            // already cancelled, nothing is shown.
            iconView?.setImageResource(icon as Int)
            textView?.text = message
            currentToast?.view = layout
            // height is 0 until the anchor has been laid out, so an early call puts the toast at
            // just the dimension offset.
            val anchorHeight = anchor?.height ?: 0
            val extra = activity.resources.getDimensionPixelSize(R.dimen.toast_bottom_offset)
            currentToast?.setGravity(Gravity.TOP, 0, anchorHeight + extra)
            currentToast?.setDuration(Toast.LENGTH_SHORT)
            handler?.postDelayed({ showCurrentToast() }, 100L)
        } catch (th: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
        }
    }

    /**
     * Alternate-layout toast at the top, offset by margin plus the anchor's height. A null message
     * keeps the layout's own text; a layout without the text view makes findViewById return null
     * and the set throws into the catch.
     */
    @JvmStatic
    fun showAnchoredAltToast(
        context: Context,
        anchor: View?,
        @Px margin: Int,
        message: String?
    ) {
        try {
            handler?.removeCallbacksAndMessages(null)
            currentToast?.cancel()
            val inflater = LayoutInflater.from(context)
            val layout = inflater.inflate(R.layout.toast_alt_layout, null)
            layout.setBackgroundResource(R.drawable.toast_shape2)
            message?.let { text ->
                layout.findViewById<AppCompatTextView>(R.id.textView).setText(text)
            }
            currentToast?.view = layout
            val anchorHeight = anchor?.height ?: 0
            currentToast?.setGravity(Gravity.TOP, 0, margin + anchorHeight)
            currentToast?.setDuration(Toast.LENGTH_SHORT)
            handler?.postDelayed({ showCurrentToast() }, 100L)
        } catch (th: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
        }
    }

    /**
     * Same placement rule as showAnchoredAltToast, using the second top layout and the third toast
     * shape.
     */
    @JvmStatic
    fun showAnchoredToast(
        context: Context,
        anchor: View?,
        @Px margin: Int,
        message: String?
    ) {
        try {
            handler?.removeCallbacksAndMessages(null)
            currentToast?.cancel()
            val inflater = LayoutInflater.from(context)
            val layout = inflater.inflate(R.layout.toast_top_layout2, null)
            layout.setBackgroundResource(R.drawable.toast_shape3)
            message?.let { layout.findViewById<AppCompatTextView>(R.id.textView).text = it }
            currentToast?.view = layout
            val anchorHeight = anchor?.height ?: 0
            currentToast?.setGravity(Gravity.TOP, 0, margin + anchorHeight)
            currentToast?.setDuration(Toast.LENGTH_SHORT)
            handler?.postDelayed({ showCurrentToast() }, 100L)
        } catch (th: Throwable) {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), th)
        }
    }
    // The forms in which the screens call the toasts above.
    val toast: Toast? get() = currentToast

    /**
     * Favorite aliases: both "added" forms show the done toast, both "removed" forms the
     * invalid-link toast, each at the caller's top offset.
     */
    fun showFavoriteAdded(@Px topMargin: Int, context: Context) = showTopToast(topMargin, context)
    fun showFavoriteToast(@Px topMargin: Int, context: Context) = showTopToast(topMargin, context)
    fun showFavoriteRemoved(@Px topMargin: Int, context: Context) = showTopTextToast(topMargin, context)
    fun showUnfavoriteToast(@Px topMargin: Int, context: Context) = showTopTextToast(topMargin, context)

    /** The "moved to the recycle bin" banner; its button runs [undo]. */
    fun showMovedToRecycleBin(activity: Activity, isTop: Boolean, undo: () -> Any?) = showActionBanner(activity, isTop, undo)
    /**
     * Both recycle aliases open the undo banner exactly like showMovedToRecycleBin.
     */
    fun showRecycled(activity: Activity, isTop: Boolean, undo: () -> Any?) = showActionBanner(activity, isTop, undo)
    fun showRecycledToast(activity: Activity, isTop: Boolean, undo: () -> Any?) = showActionBanner(activity, isTop, undo)
    /**
     * Passes isSuccess as false to showStatusToast, with the caller's isTop; note the argument
     * order differs from the target.
     */
    fun showRecycleFailed(isTop: Boolean, activity: Activity) = showStatusToast(activity, false, isTop)
    /**
     * Forwards isSuccess unchanged, so a true value still shows the saved message despite the
     * name.
     */
    fun showFailureToast(activity: Activity, isSuccess: Boolean, isTop: Boolean) = showResultToast(activity, isSuccess, isTop)

    /**
     * All three icon forms reach showIconToast with the given icon; a null icon hides the image.
     */
    fun show(context: Context, message: String?, @DrawableRes icon: Int?) = showIconToast(context, message, icon)
    fun showToast(context: Context, message: String?, @DrawableRes icon: Int?) = showIconToast(context, message, icon)
    fun showSaveSuccessToast(context: Context, message: String?, @DrawableRes icon: Int?) = showIconToast(context, message, icon)
    /**
     * Always passes a null icon, so the icon view is hidden.
     */
    fun showTransparentToast(context: Context, message: String?) = showIconToast(context, message, null)

    /**
     * The four-argument showTopToast overload uses the alternate layout; showTopSuccessToast uses
     * the second top layout. Both offset by margin plus the anchor's height.
     */
    fun showTopToast(context: Context, anchor: View?, @Px margin: Int, message: String?) = showAnchoredAltToast(context, anchor, margin, message)
    fun showTopSuccessToast(context: Context, anchor: View?, @Px margin: Int, message: String?) = showAnchoredToast(context, anchor, margin, message)
}
