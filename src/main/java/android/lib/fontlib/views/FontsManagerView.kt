/*
 * A frame view that lists fonts, downloads the chosen font and switches to it. `onFontSelected`
 * records the choice, starts `FontDownloader` and marks the entry as Downloading. `onStateChanged`
 * maps each reported state and applies it on the main dispatcher, switching fonts when the chosen
 * font succeeds. `setCurrentFont` stores the two most recent font names under "pfs_ruf" and then
 * runs `SetCurrentFontCoroutine` on IO with `fontInfos` and `downloadQueue`. All coroutine work
 * runs only when the host context is a `BaseActivity`.
 */
package android.lib.fontlib.views

import app.ui3.LetterAdapter
import android.lib.fendaren.views.FontAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.lib.fontlib.R
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.PrefsHelper
import core.AppHelper
import app.fontdownload.DownloadListener
import app.fontdownload.FontDownloader
import errors.IllegalItemException
import app.fendaren.DownloadState
import app.fendaren.FontDownInfoState
import app.fendaren.FontDownloadInfo
import app.fendaren.FontFileManager
import app.fendaren.FontFileState
import kotlinx.coroutines.Dispatchers
import log.Logger2
import prefs.FontPrefs
import app.dispatch3.ProgressTick
import touch.FontListTouchListener
import app.ui2.BaseActivity
import app.viewer.base.GuideText

@SuppressLint("MissingInflatedId", "ClickableViewAccessibility")
class FontsManagerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), FontAdapter.FontItemClickListener, DownloadListener {
    /**
     * Used for preferences, downloads and launching coroutines; coroutine steps run only if this
     * is a `BaseActivity`.
     */
    val hostContext: Context = context
    var listener: FontAdapter? = null
    var onChangeFont: ((String, Boolean) -> Unit)? = null
    var onDownloadError: ((String) -> Unit)? = null
    var downloadJob: ProgressTick? = null
    /**
     * Maps a font name to its list position for `scrollToFont`; an unknown name makes scrolling do
     * nothing.
     */
    val fontPositions = mutableMapOf<String, Int>()
    val fontItems = ArrayList<String>()
    var fontLoader: LetterAdapter? = null
    val delayHandler = Handler(Looper.getMainLooper())

    val fontInfos = ArrayList<FontDownInfoState>()
    val downloadQueue = ArrayList<FontDownInfoState>()
    /**
     * Holds the most recent choice; `onStateChanged` and `onDownloadRequested` compare against it.
     */
    var currentFont = "Roboto"

    val fontRecycler: RecyclerView?

    val fontListView: RecyclerView?

    val loadingOverlay: View?


    val messageText: TextView?






    init {
        // Inflated with attach set to true, so the layout becomes this frame's child before the
        // views are looked up.
        val view = LayoutInflater.from(context).inflate(R.layout.activity_font_action_bar, this, true)
        fontRecycler = view.findViewById(R.id.font_recycler)
        fontListView = view.findViewById(R.id.font_listview)
        loadingOverlay = view.findViewById(R.id.loading_overlay)
        messageText = loadingOverlay?.findViewById(R.id.message)
        fontListView?.apply {
            layoutManager = LinearLayoutManager(context)
            setOnTouchListener(FontListTouchListener(this@FontsManagerView, 3))
        }
        // The default config is copied on the IO dispatcher, and only for a `BaseActivity` host;
        // other contexts skip the copy.
        if (context is BaseActivity){
            AppHelper.startCoroutine(
                context,
                Dispatchers.IO,
                {
                    FontFileManager.copyDefaultConfig(hostContext)
                },
                2
            )
        }
    }

    /**
     * `currentFont` is set before the download starts, so the success callback for this font
     * switches to it. The entry is marked Downloading right away, both in the item and in the
     * adapter.
     */
    override fun onFontSelected(fontInfo: FontDownInfoState) {
        val down = fontInfo.fontDownloadInfo
        currentFont = down.fontName
        FontDownloader.download(hostContext.applicationContext, down, this)
        val downloading = FontFileState.Download(DownloadState.Downloading)
        fontInfo.fontState = downloading
        listener?.updateFontState(
            down,
            downloading
        )
    }

    /**
     * An error is stored with an empty message, while its original text goes to `onDownloadError`.
     * Any other state throws before any coroutine starts. With no `BaseActivity` host, nothing is
     * applied.
     */
    override fun onStateChanged(downloadInfo: FontDownloadInfo, downState: DownloadState) {
        val fontState: FontFileState.Download = when (downState) {
            is DownloadState.DownloadError -> {
                FontFileState.Download(DownloadState.DownloadError(""))
            }

            DownloadState.DownloadSuccess -> FontFileState.Download(DownloadState.DownloadSuccess)
            DownloadState.Downloading -> FontFileState.Download(DownloadState.Downloading)
            else -> throw IllegalItemException(0)
        }
        val scope = hostContext as? BaseActivity
        scope?.let {
            AppHelper.startCoroutine(
                scope,
                Dispatchers.Main,
                {
                    if (downState is DownloadState.DownloadError) {
                        onDownloadError?.invoke(downState.msg)
                    }
                    listener?.updateFontState(downloadInfo, fontState)
                    // Switches only when the finished font is the latest choice. Example: choose
                    // A, then B; when A succeeds, `currentFont` is B, so A is not applied.
                    if ((currentFont == downloadInfo.fontName) && (downState == DownloadState.DownloadSuccess)) {
                        setCurrentFont(currentFont, false,true)
                        onChangeFont?.invoke(currentFont, false)
                    }

                },
                2
            )
        }
    }

    override fun onDownloadRequested(fontInfo: FontDownInfoState) {
        val downloadInfo = fontInfo.fontDownloadInfo
        val newFont = downloadInfo.fontName
        // Choosing the font already in use does nothing and skips the callback.
        if (newFont == currentFont) return
        setCurrentFont(newFont, false, true)
        onChangeFont?.invoke(newFont, true)
    }


    /**
     * `recent` is passed to `GuideText`; `save` controls persisting the recent list. Example:
     * stored "Lato,Roboto" plus "Arial" gives "Arial,Lato,Roboto", trimmed to "Arial,Lato";
     * choosing "Roboto" gives "Roboto,Lato". Persistence errors are printed and swallowed, so the
     * switch still goes ahead.
     */
    fun setCurrentFont(fontName: String, recent: Boolean, save: Boolean) {
        val context = hostContext
        if (save) {
            try {
                val p = FontPrefs.provider.getInstance(context)
                // The cached value is used first; otherwise the value is read from preferences and
                // cached.
                val cached = p.recentFonts ?: PrefsHelper.holder.getInstance(p.context).getString(
                    "pfs_ruf"
                ).also { p.recentFonts = it }
                if (!cached.isNullOrEmpty()) {
                    val items =
                        cached.split(",").toMutableList()
                    items.remove(fontName)
                    items.add(0, fontName)
                    val result = items.take(2).joinToString(",")
                    val t2 = FontPrefs.provider.getInstance(context)
                    t2.recentFonts = result
                    PrefsHelper.holder.getInstance(t2.context).putString(
                        "pfs_ruf",
                        result, false
                    )
                } else {
                    val t3 = FontPrefs.provider.getInstance(context)
                    t3.recentFonts = fontName
                    PrefsHelper.holder.getInstance(t3.context).putString(
                        "pfs_ruf",
                        fontName, false
                    )
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }



        val callback = GuideText(recent, this@FontsManagerView)
        // `currentFont` changes only for a `BaseActivity` host, in the same branch that launches
        // the coroutine.
        if (context is BaseActivity) {
            currentFont = fontName
            Logger2.log("FontsManagerView, setCurrentFont: " + fontName)
            AppHelper.startCoroutine(
                context, Dispatchers.IO,
                { SetCurrentFontCoroutine(downloadQueue, this@FontsManagerView, fontInfos, fontName, callback).invoke(this) },
                2
            )
        }
    }

    /**
     * Does nothing for an unknown name or a non-linear layout manager; otherwise the item is
     * placed at the top with no offset.
     */
    fun scrollToFont(fontName: String) {
        val position = fontPositions[fontName] ?: return
        val layoutManager = fontRecycler?.layoutManager as? LinearLayoutManager ?: return
        layoutManager.scrollToPositionWithOffset(position, 0)
    }


    /**
     * Centres the overlay vertically on `bottom`. It is measured unconstrained to get its natural
     * height, and the top margin is `bottom` minus half that height, clamped at zero. Example:
     * bottom 300 and height 100 give 250; bottom 30 gives -20, clamped to 0. Any pending
     * `downloadJob` post is then removed.
     */
    fun showMessage(message: String, bottom: Float) {
        messageText?.text = message

        loadingOverlay?.visibility = View.VISIBLE

        val layoutParams = loadingOverlay?.layoutParams as? FrameLayout.LayoutParams
        if (layoutParams != null) {
            loadingOverlay?.apply {
                measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                )
                val loadingHeight = measuredHeight

                val topMargin = bottom - (loadingHeight / 2)
                layoutParams.topMargin = if (topMargin < 0) INITIAL_VALUE else topMargin.toInt()
                loadingOverlay?.layoutParams = layoutParams
            }
        }
        downloadJob?.let {
            delayHandler.removeCallbacks(it)
        }
    }

    companion object{
        const val INITIAL_VALUE = 0
    }
}
