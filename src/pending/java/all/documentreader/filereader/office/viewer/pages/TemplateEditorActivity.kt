package all.documentreader.filereader.office.viewer.pages

import R.TemplateEditorActionHandler
import R.TemplateEditorCallback
import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.content.Intent
import android.lib.templatelib.editor.BaseTemplateItemView
import android.lib.templatelib.editor.FigmaTemplateParser
import android.lib.templatelib.editor.TemplateContainerView
import android.lib.templatelib.editor.TemplateEditorView
import android.lib.templatelib.editor.TemplateLayoutBuilder
import android.lib.templatelib.editor.TemplateTextView
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.core2.AppHelper
import app.editor.ResumeData
import app.ui2.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import template.snapshot.TemplateSnapshot
import templates.TemplateDownload
import templates.TemplateSource
import java.io.File

/**
 * The template editor: loads a Figma-style template (downloaded once into the templates folder,
 * then read from there), lays its items out on [TemplateEditorView] and lets the user edit text,
 * images, backgrounds and lines with undo and redo, then save the page as a PDF or an image.
 */
class TemplateEditorActivity : BaseActivity() {

    var editorView: TemplateEditorView? = null
    var containerView: TemplateContainerView? = null
    var layoutBuilder: TemplateLayoutBuilder? = null
    var topBar: View? = null
    var bottomPanel: View? = null
    var secondaryBottomPanel: View? = null
    var iconView: AppCompatImageView? = null
    var redoView: AppCompatImageView? = null

    var templateId: String? = null
    var templateType = 0
    var templateTypeName: String? = null
    var isVip = false
    var fileName: String = ""
    var isEditorReady = false
    var isResumeLoaded = false
    var isRestoring = false
    var pendingImage: Pair<String, Boolean>? = null
    var pendingResume: Pair<String, Boolean>? = null
    var initialSnapshot: TemplateSnapshot? = null
    var tempFilePath: String? = null
    var savedPdfPath: String? = null
    var savedFilePath: String? = null
    var discardRequested = false
    var saveInProgress = false
    var stopRequested = false
    var running = false
    var saving = false
    var isCancelled = false
    var isBusy = false
    var isSaving = false
    val handler = Handler(Looper.getMainLooper())

    /** The page's file name for export: the template's name and the time. */
    val outputName: String get() = fileName

    override fun getLayoutId(): Int = R.layout.activity_template_editor

    override fun initViews() {
        templateId = intent.getStringExtra(EXTRA_TEMPLATE_ID)
        isVip = intent.getBooleanExtra(EXTRA_IS_VIP, false)
        templateType = intent.getIntExtra(EXTRA_TEMPLATE_TYPE, 0)
        templateTypeName = intent.getStringExtra(EXTRA_TEMPLATE_TYPE_NAME)
        fileName = (templateTypeName ?: "template") + "_" + System.currentTimeMillis()

        topBar = findViewById(R.id.template_top_bar)
        bottomPanel = findViewById(R.id.template_bottom_panel)
        containerView = findViewById(R.id.template_container)
        editorView = findViewById(R.id.template_editor_view)
        iconView = findViewById(R.id.template_undo)
        redoView = findViewById(R.id.template_redo)
        layoutBuilder = TemplateLayoutBuilder(this)

        val editor = editorView ?: return
        editor.commandManager.listener = { canUndo -> TemplateEditorCallback(this, 7).invoke(canUndo); Unit }
        editor.commandManager.redoListener = { canRedo -> redoView?.isEnabled = canRedo; Unit }
        editor.onSelectedChange = { view -> TemplateEditorCallback(this, 6).invoke(view); Unit }
        iconView?.setOnClickListener { TemplateEditorActionHandler(this, 7).invoke(it) }
        redoView?.setOnClickListener { TemplateEditorCallback(this, 4).invoke(it) }
        findViewById<View>(R.id.template_back)?.setOnClickListener { finish() }
        findViewById<View>(R.id.template_delete)?.setOnClickListener {
            editorView?.deleteSelectedView()
        }
        findViewById<View>(R.id.template_save)?.setOnClickListener { saveTemplate(false) }
        editor.commandManager.notifyChanged(0)
    }

    override fun initData() {
        val id = templateId
        if (id.isNullOrEmpty()) {
            onLoadResumeFailed(null)
            return
        }
        setLoadingVisible(true)
        launch {
            try {
                val data = withContext(Dispatchers.IO) { loadTemplate(id) }
                showTemplate(data)
            } catch (e: Throwable) {
                onLoadResumeFailed(e)
            }
        }
    }

    /** Reads the template from the templates folder, downloading it first when it isn't there. */
    fun loadTemplate(id: String): ResumeData {
        val dir = templatesDir(this)
        var file = File(dir, id)
        if (!file.isFile) {
            val source = if ("luna".equals(templateTypeName, true)) TemplateSource.LUNA else TemplateSource.NINECONG
            file = TemplateDownload(this, source, id, dir.path).download()
        }
        val parser = FigmaTemplateParser(this, dir.path)
        return parser.buildTemplate(parser.parseDocument(file.readText()))
    }

    /** Lays the template out in the editor and applies what waited for it. */
    fun showTemplate(data: ResumeData) {
        editorView?.let { layoutBuilder?.populateEditor(data, it) }
        editorView?.commandManager?.clear()
        containerView?.applyInsets(topBar?.measuredHeight ?: 0, bottomPanel?.measuredHeight ?: 0, null)
        setLoadingVisible(false)
        isEditorReady = true
        isResumeLoaded = true
    }

    fun setLoadingVisible(visible: Boolean) {
        findViewById<View>(R.id.template_loading)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The template could not be read: say so and close. */
    fun onLoadResumeFailed(error: Throwable?) {
        Log.e("TemplateLog", "load template failed", error)
        setLoadingVisible(false)
        if (!isFinishing) {
            android.widget.Toast.makeText(this, R.string.template_load_failed, android.widget.Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /** True when the page has edits that are not saved. */
    val isModified: Boolean get() = editorView?.commandManager?.canUndo() == true

    fun saveTemplate(exitAfter: Boolean) {
        launch {
            saving = true
            saveToPDF({ path -> savedPdfPath = path; if (exitAfter) finish() }, { })
        }
    }

    companion object {
        const val EXTRA_TEMPLATE_ID = "template_id"
        const val EXTRA_IS_VIP = "template_is_vip"
        const val EXTRA_TEMPLATE_TYPE = "template_type"
        const val EXTRA_TEMPLATE_TYPE_NAME = "template_type_name"
        const val EXTRA_FROM_GUIDE = "template_from_guide"

        /** The folder that downloaded templates are kept in (the one the clean-up clears). */
        @JvmStatic
        fun templatesDir(context: Context): File =
            File(context.getExternalFilesDir(null) ?: context.filesDir, AppHelper.decodeString("", ""))

        @JvmStatic
        fun launch(context: Context, templateId: String?, isVip: Boolean, templateType: Int, templateTypeName: String?, fromGuide: Boolean) {
            val intent = Intent(context, TemplateEditorActivity::class.java)
                .putExtra(EXTRA_TEMPLATE_ID, templateId)
                .putExtra(EXTRA_IS_VIP, isVip)
                .putExtra(EXTRA_TEMPLATE_TYPE, templateType)
                .putExtra(EXTRA_TEMPLATE_TYPE_NAME, templateTypeName)
                .putExtra(EXTRA_FROM_GUIDE, fromGuide)
            context.startActivity(intent)
        }

        @JvmStatic
        fun hasUnsavedChanges(activity: TemplateEditorActivity): Boolean = activity.isModified

        /** Moves an item one step up or down in the stacking order (2 up, else down). */
        @JvmStatic
        fun arrangeItem(view: BaseTemplateItemView, direction: Int) {
            val parent = view.parent as? TemplateEditorView ?: return
            val index = parent.indexOfChild(view)
            val target = if (direction == 2) index + 1 else index - 1
            if (target < 0 || target >= parent.childCount) return
            parent.removeView(view)
            parent.addView(view, target)
        }

        @JvmStatic
        fun runDeferredAction(activity: TemplateEditorActivity) {
            val pending = activity.pendingImage ?: return
            activity.pendingImage = null
            activity.insertImage(pending.first, pending.second)
        }
    }

    /** Puts an image (or a new background) on the page. */
    fun insertImage(path: String, isBackground: Boolean) {
        if (isBackground) {
            loadBackground(path, true)
            return
        }
        val editor = editorView ?: return
        val view = android.lib.templatelib.editor.TemplateImageView(this)
        view.viewId = System.currentTimeMillis().toString()
        view.viewFrom = 1
        val bitmap = android.graphics.BitmapFactory.decodeFile(path) ?: return
        val scale = minOf(editor.fixedWidth * 0.6f / bitmap.width, editor.fixedHeight * 0.6f / bitmap.height, 1f)
        view.contentWidth = bitmap.width * scale
        view.contentHeight = bitmap.height * scale
        view.viewX = (editor.fixedWidth - view.contentWidth) / 2f
        view.viewY = (editor.fixedHeight - view.contentHeight) / 2f
        view.imagePathOrigin = path
        view.setBitmap(bitmap)
        editor.recordAddItem(view)
    }

    fun loadBackground(path: String, replace: Boolean) {
        val editor = editorView ?: return
        val bg = editor.resumeItems.firstOrNull { it is android.lib.templatelib.editor.TemplateBackgroundView }
            as? android.lib.templatelib.editor.TemplateBackgroundView ?: return
        android.graphics.BitmapFactory.decodeFile(path)?.let { bg.setBackgroundBitmap(it) }
    }

    var currentTool = 0
    var currentTab = 0
    var fontStyle = 0
    var sourceType = 0
    var layoutPending = false
    private var fontSizeValue = 0f

    fun selectTool(tool: Int) { currentTool = tool }

    fun selectTab(tab: Int) { currentTab = tab }

    fun setTabMode(mode: Int) { currentTab = mode }

    /** Fits the page again into the room the bars leave. */
    fun updateLayout() {
        containerView?.applyInsets(topBar?.measuredHeight ?: 0, bottomPanel?.measuredHeight ?: 0, null)
    }

    fun getFontSize(): Float = fontSizeValue

    fun setFontSize(size: Float) { fontSizeValue = size }

    fun updateFontSize(size: Float) { fontSizeValue = size }

    /** Puts new text into the selected text item, as an undoable step when [record] is set. */
    fun applyText(text: String, record: Boolean) {
        val view = editorView?.selectedView as? TemplateTextView ?: return
        val before = TemplateSnapshot.SnapshotUtils.captureSnapshot(view)
        view.text = text
        if (record) {
            editorView?.recordStateChange(view, before, TemplateSnapshot.SnapshotUtils.captureSnapshot(view))
            editorView?.recordOperation(view, app.template.FormatType.Text, before)
        }
    }

    /** The tools follow the selection: the delete tool shows while an item is picked. */
    fun updateTextTools() = showDeleteTool(true)

    fun updateImageTools() = showDeleteTool(true)

    fun updateLineTools() = showDeleteTool(true)

    fun updateDefaultTools() = showDeleteTool(false)

    fun showMainTools() {
        editorView?.selectedView = null
        updateDefaultTools()
    }

    private fun showDeleteTool(show: Boolean) {
        findViewById<View>(R.id.template_delete)?.visibility = if (show) View.VISIBLE else View.INVISIBLE
        if (show) fontSizeValue = (editorView?.selectedView as? TemplateTextView)?.textSize ?: fontSizeValue
    }

    fun prepareExport() {
        editorView?.selectedView = null
    }

    fun exportTemplate() = saveTemplate(false)

    fun onSaveSucceeded() {
        editorView?.commandManager?.clear()
    }

    fun showFailure(reason: Int) {
        android.widget.Toast.makeText(this, R.string.template_save_failed, android.widget.Toast.LENGTH_SHORT).show()
    }

    fun isUiReady(): Boolean = !isFinishing && !isDestroyed

    fun shouldRetry(): Boolean = isUiReady()
}
