/*
 * Handles one editor event for TemplateEditorActivity, choosing the action by the kind fixed at
 * construction and casting the argument to the type that kind expects. Kinds 0 and 1 treat an
 * empty string as failure, and kind 3 mirrors the selected image and records undo state. The
 * remaining numbered kinds forward to back, export, save or menu methods. The fallback kind opens
 * a picker and passes in fresh callback instances. Through them a picked image comes back here as
 * kind 1, and a shape picker's second callback arrives as kind 2.
 */
package R

import all.documentreader.filereader.office.viewer.pages.TemplateEditorActivity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.lib.templatelib.editor.BaseTemplateItemView
import android.lib.templatelib.editor.TemplateImageView
import android.text.TextUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import core.AppHelper
import app.template.FormatType
import exceptions.IllegalItemException
import app.filedata.FeatureFunnel
import menu.ItemKind
import app.menu.KeyValueEntry
import template.snapshot.TemplateSnapshot
import app.pages.decor.ToastUtils
import app.util4.CommonUtils

class TemplateEditorCallback3(private val editor: TemplateEditorActivity, private val kind: Int) : Function1<Any?, Unit> {

    /**
     * A null or wrongly typed argument makes the cast throw before any editor method is called.
     */
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> { val path = o as String
                if (!TextUtils.isEmpty(path)) {
                    ToastUtils.showIconToast(editor, editor.getString(2131755815), 2131165900)
                    editor.onSaveSucceeded()
                    editor.finish()
                } else {
                    editor.showFailure(0)
                }
            }
            1 -> { val id = o as String
                if (!TextUtils.isEmpty(id)) {
                    editor.applyItem(id, true)
                } else {
                    editor.showFailure(0)
                }
            }
            2 -> { val ratio = o as Int
                editor.showFailure(ratio)
            }
            3 -> { val menu = o as LinearLayoutCompat
                editor.showMenu(3)
                val ediTemplateManager = editor.editorView
                // In crop mode the flip is refused with a toast, and the insets step below is
                // skipped as well.
                if (ediTemplateManager != null && ediTemplateManager.cropMode) {
                    ToastUtils.showIconToast(editor, editor.getString(2131755316), 2131166306)
                } else { val view = ediTemplateManager?.getSelectedView()
                    // oldState is captured before the bitmap changes, so the undo record holds the
                    // pre-flip state.
                    if (view is TemplateImageView) { val oldState = TemplateSnapshot.SnapshotUtils.captureSnapshot(view)
                        val image = view.bitmap
                        // mirror the image horizontally
                        if (image != null && !image.isRecycled) { try { val matrix = Matrix()
                            // setScale(-1, 1) maps x to -x, and translating by the width brings it
                            // back into range. For a 200 px wide image, x = 0 goes to 200 and x =
                            // 200 goes to 0.
                            matrix.setScale(-1f, 1f); matrix.postTranslate(image.width.toFloat(), 0f)
                            val newBmp = Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
                            // The mirrored flag toggles with xor, so two flips restore it. If
                            // bitmap creation throws, the error is printed and neither the bitmap
                            // nor the flag changes.
                            view.setBitmap(newBmp); view.isHorizontalMirrored = view.isHorizontalMirrored xor true } catch (e: Throwable) { e.printStackTrace() } }
                        val newState = TemplateSnapshot.SnapshotUtils.captureSnapshot(view)
                        // The state change and an HFlip operation are both recorded against the
                        // pre-flip snapshot.
                        editor.editorView?.recordStateChange(view, oldState, newState)
                        editor.editorView?.recordOperation(view, FormatType.HFlip, oldState)
                    }
                    // The container is re-inset by the bottom panel's measured height, or by 0
                    // when there is no panel.
                    val offsets = editor.containerView; if (offsets != null) { offsets.applyInsets(editor.bottomPanel?.measuredHeight ?: 0, 0, null) } }
            }
            4 -> { val back = o as AppCompatImageView
                editor.onBackPressed()
            }
            5 -> { val export = o as AppCompatImageView
                editor.prepareExport()
                editor.exportTemplate()
            }
            6 -> { val convert = o as LinearLayoutCompat
                // Only sourceType 1 to 4 produce a log event. Any other value gives an empty
                // action and skips logging.
                val action = when (editor.sourceType) {
                    1 -> AppHelper.decodeString("", "")
                    2 -> AppHelper.decodeString("", "")
                    3 -> AppHelper.decodeString("", "")
                    4 -> AppHelper.decodeString("", "")
                    else -> ""
                }
                if (action.isNotEmpty()) {
                    CommonUtils.logTemplate(AppHelper.decodeString("", "") + action + AppHelper.decodeString("", ""))
                }
                FeatureFunnel.addFlag(1)
                // The save runs after flag 1 is added to FeatureFunnel.
                editor.saveTemplate(false)
            }
            7 -> { val view = o as BaseTemplateItemView
                editor.showItemMenu(view, 3)
            }
            else -> { val item = o as KeyValueEntry
                // The branch uses the ordinal of item.kind, so it depends on the order of that
                // enum's constants: 0 image, 1 text, 2 shape. Any later constant throws
                // IllegalItemException.
                when (item.kind.ordinal) {
                    0 -> { editor.setPendingKind(ItemKind.IMAGE)
                        editor.pickItem(ItemKind.IMAGE, TemplateEditorCallback3(editor, 1), TemplateEditorActionHandler(editor, 2)) }
                    1 -> { editor.setPendingKind(ItemKind.TEXT)
                        editor.pickItem(ItemKind.TEXT, TemplateEditorCallback(editor, 0), TemplateEditorCallback2(editor, 0)) }
                    2 -> { editor.setPendingKind(ItemKind.SHAPE)
                        editor.pickShape(TemplateMenuCallback(editor, 0), TemplateEditorCallback3(editor, 2)) }
                    else -> throw IllegalItemException(0)
                }
            }
        }
    }
}
