/*
 * Fills a details sheet from one FileItem: an icon chosen from its type and name, then its name,
 * formatted size, path, modification time and, when one is recorded, last-access time. create
 * stores the item in fileModel before setUpContent(), and bindContent dereferences it with !!, so
 * fileModel must be set before content is bound. Each view lookup is nullable and is skipped when
 * the view is absent.
 */
package app.dialog

import all.documentreader.filereader.office.viewer.R

import android.app.Activity
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.click.ClickDispatcher
import app.tasks4.ViewUtils
import app.util3.TimeUtils
import java.text.SimpleDateFormat
import java.util.Locale
import filetype.FileTypes
import locale.currentLocale
import model.FileItem

class FileDetailsDialog(
    edgeToEdge: Boolean,
    activity: Activity
) : EdgeToEdgeSheet(edgeToEdge, activity) {
    companion object {
        /** The details sheet's only mode. */
        const val DEFAULT_VALUE = 0

        fun create(
            activity: Activity,
            fileModel: FileItem
        ): FileDetailsDialog {
            return FileDetailsDialog(true, activity).apply {
                this.fileModel = fileModel
                setUpContent()
            }
        }
    }

    /**
     * Null until create assigns it; binding while it is still null throws NullPointerException.
     */
    var fileModel: FileItem? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog6
    }

    override fun prepareViews() {}

    override fun bindContent() {
        val iconView: AppCompatImageView?  = findViewById<View>(R.id.imFlag) as AppCompatImageView?
        val nameView: TextView? = findViewById<View>(R.id.tvFileName) as AppCompatTextView?
        val sizeView: TextView?  = findViewById<View>(R.id.tvSize) as AppCompatTextView?
        val pathView: TextView?  = findViewById<View>(R.id.tvPath) as AppCompatTextView?
        val modifiedView: TextView?   = findViewById<View>(R.id.tvCmodifyDate) as AppCompatTextView?
        val accessLabel: View?  = findViewById<View>(R.id.aam) as AppCompatTextView?
        val accessView = findViewById<View>(R.id.aaj) as AppCompatTextView?
        val model = fileModel!!
        iconView?.let {
            // Types 1 to 7 each map to their own drawable; any other type, including -1, gets the
            // fallback drawable.
            val icon = when (model.type) {
                1 -> R.drawable.iiii
                2 -> R.drawable.jaua
                3 -> R.drawable.ggg
                4 -> R.drawable.kka
                5 -> R.drawable.ioi
                6 -> R.drawable.jmmm
                7 -> R.drawable.hhh
                else -> R.drawable.iii
            }
            iconView.setImageResource(icon)
        }

        // These checks run after the type mapping and override it, so for type -1 a match between
        // the name (normalized and lower-cased in Locale.ROOT) and FileTypes.EXTENSIONS replaces
        // the fallback icon.
        if (model.type == -1) {
            if (ViewUtils.containsAny(
                    ViewUtils.normalize(model.name).lowercase(Locale.ROOT),
                    FileTypes.EXTENSIONS
                )
            ) {
                iconView?.setImageResource(R.drawable.jmmm)
            }
        }
        // Type 1 items are checked on disk: a directory gets ifm instead of the iiii set above.
        if (model.type == 1) {
            iconView?.setImageResource(if (model.toFile().isDirectory) R.drawable.ifm else R.drawable.iiii)
        }
        nameView?.text = model.name
        sizeView?.text = TimeUtils.formatFileSize(context, model.size)
        pathView?.text = model.path
        modifiedView?.let {
            val modifiedTime = model.lastModified
            // API 24 and up read the locale through currentLocale; older versions use the
            // deprecated configuration.locale field.
            val locale: Locale = if (Build.VERSION.SDK_INT >= 24) {
                currentLocale(context)
            } else {
                context.resources.configuration.locale
            }
            // Hours use the 24-hour clock, followed by two spaces and then month/day/year.
            it.text = SimpleDateFormat("HH:mm  MM/dd/yyyy", locale).format(modifiedTime)
        }
        val lastAccess = model.recentId
        // recentId is formatted as a timestamp: zero or a negative value hides both the label and
        // the value, and any positive value shows them formatted like the modification time.
        if (lastAccess > 0L) {
            accessLabel?.visibility = View.VISIBLE
            accessView?.visibility = View.VISIBLE
            accessView?.let {
                val locale: Locale = if (Build.VERSION.SDK_INT >= 24) {
                    currentLocale(context)
                } else {
                    context.resources.configuration.locale
                }
                it.text = SimpleDateFormat("HH:mm  MM/dd/yyyy", locale).format(lastAccess)
            }
        } else {
            accessLabel?.visibility = View.GONE
            accessView?.visibility = View.GONE
        }

        findViewById<View>(R.id.aij)?.setOnClickListener(ClickDispatcher(this, 4))
    }
}
