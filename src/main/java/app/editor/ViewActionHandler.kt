/*
 * Packs two unrelated one-argument callbacks into a single Function1, selected by kind. Kind 0
 * applies a font style to a text view once a Boolean result arrives. Kind 1 opens a file picked
 * from search results. The secondary constructors fix kind and store their arguments in the shared
 * fields, so target and owner hold different types for each kind and invoke casts them back.
 */
package app.editor

import android.lib.templatelib.editor.TemplateTextView
import adapter.FileSearchAdapter
import app.documents.process.ProcessFileUtil
import app.filedata.AppConfig
import app.ui2.BaseActivity
import all.documentreader.filereader.office.viewer.ad.AdState
import model.FileItem

class ViewActionHandler : Function1<Any?, Unit> {

    private val kind: Int
    private val position: Int
    private val target: Any
    private val owner: Any

    constructor(kind: Int, position: Int, target: Any, owner: Any) {
        this.kind = kind
        this.position = position
        this.target = target
        this.owner = owner
    }

    /**
     * For kind 0, position carries the font style rather than a list position.
     */
    constructor(target: TemplateTextView, fontStyle: Int, callback: () -> Unit) : this(0, fontStyle, target, callback)

    constructor(position: Int, adapter: FileSearchAdapter, file: FileItem) : this(1, position, file, adapter)

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                // A null or non-Boolean argument makes this cast throw.
                val ok = p1 as Boolean
                if (ok) {
                    val view = target as TemplateTextView
                    view.typefaceStyle = position
                    val callback = owner as () -> Unit
                    callback.invoke()
                } else {
                    TemplateTextView.DEFAULT_FLAGS
                }
            }

            1 -> {
                val file = target as FileItem
                // Files of type 100 are skipped entirely. For other files the adapter selection is
                // always updated, but the file opens only for a BaseActivity with no ad showing
                // and when checkInvalidFile returns false, and only then are the AppConfig fields
                // reset.
                if (file.type != 100) {
                    val adapter = owner as FileSearchAdapter
                    adapter.selectedIndex = position
                    val fragment = adapter.fragment
                    val activity = fragment.getActivity()
                    if (activity is BaseActivity) {
                        if (!AdState.getInstance(activity).isShowing()) {
                            if (!ProcessFileUtil.checkInvalidFile(activity, file)) {
                                ProcessFileUtil.openFileAsPdf(activity, file, 13)
                                AppConfig.currentPath = ""
                                AppConfig.selectedIndex = -1
                                AppConfig.scrollLocked = false
                            }
                        }
                    }
                }
            }
        }
    }
}
