package all.documentreader.filereader.office.viewer.pages

import R.EditorAdListener
import R.EditorDialogListener
import R.FileOpenCallback
import R.TemplateAdCounterCallback
import R.TemplateEditorActionHandler
import R.TemplateEditorCallback
import R.TemplateEditorCallback2
import R.TemplateEditorResultCallback
import R.TemplateMenuCallback
import R.TemplateTouchListener
import all.documentreader.filereader.office.viewer.R
import android.content.Context
import android.content.Intent
import android.lib.templatelib.editor.BaseTemplateItemView
import android.lib.templatelib.editor.EditorItem
import android.lib.templatelib.editor.FigmaTemplateParser
import android.lib.templatelib.editor.TemplateContainerView
import android.lib.templatelib.editor.TemplateEditorView
import android.lib.templatelib.editor.TemplateLayoutBuilder
import android.lib.templatelib.editor.TemplateTextView
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import all.documentreader.filereader.office.viewer.view.TemplateEditorGuideLayout
import android.lib.templatelib.editor.TemplateImageView
import app.dialog.EdgeToEdgeSheet
import app.dialog.LoadingDialog2
import app.dialog.MessageDialog2
import app.dispatch2.ActionDispatcher
import app.pdf.actions.NoteInputDialog
import menu.ItemKind
import app.core2.AppHelper
import app.editor.ResumeData
import app.fendaren.FontDownloadInfo
import app.fontdownload.FontDownloader
import app.editor.TemplateCallbacks
import app.editor.TemplateTextAction
import app.ui2.BaseActivity
import kotlinx.coroutines.Dispatchers
import permission.StoragePermissionSettingsDialog
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import template.snapshot.TemplateSnapshot
import templates.TemplateDownload
import templates.TemplateSource
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * The template editor: loads a Figma-style template (downloaded once into the templates folder,
 * then read from there), lays its items out on [TemplateEditorView] and lets the user edit text,
 * images, backgrounds and lines with undo and redo, then save the page as a PDF or an image.
 */
class TemplateEditorActivity : BaseActivity(), TemplateTextAction {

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
    var stopRequested by ::discardRequested
    /** The save waits (saveToPDF) while "Stop saving?" shows: its showing sets this (exitPending), its No clears it (saveInProgress). */
    var running = false
    var saveInProgress by ::running
    @JvmField
    var saving = false
    var isCancelled = false
    var isBusy = false
    @JvmField
    var isSaving = false
    var permissionJob: kotlinx.coroutines.Job? = null

    /** The storage permission step of saving: its dialog shows, the page waits for the answer, a request is due. */
    var permissionDialogShowing = false
    var waitingForPermission = false
    var pendingPermissionRequest = false
    /** The sheet that sends the user to the files-access settings (EditorAdListener answers it). */
    var sheet: EdgeToEdgeSheet? = null
    val handler = Handler(Looper.getMainLooper())
    // the top bar's settings menu: save, export
    var settingsPopup: app.pages.decor.SettingsPopup? = null
    val popupItems: List<String> get() = listOf(getString(R.string.template_save), getString(R.string.template_export))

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
        // a tap on the selected item starts its editing; a text item's editing asks for its text (applyToText)
        editor.itemClickListener = { view -> view.startEditing(); Unit }
        TemplateCallbacks.textListeners.add(this)
        iconView?.setOnClickListener { TemplateEditorActionHandler(this, 7).invoke(it) }
        redoView?.setOnClickListener { TemplateEditorCallback(this, 4).invoke(it) }
        findViewById<View>(R.id.template_back)?.setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.template_delete)?.setOnClickListener {
            editorView?.deleteSelectedView()
        }
        findViewById<View>(R.id.template_save)?.setOnClickListener { saveTemplate(false) }
        editor.setCropStarter { bitmap, item -> ActionDispatcher(9, editor, item).invoke(bitmap) }
        editor.commandManager.notifyChanged(0)

        toolList = findViewById(R.id.template_tool_list)
        colorPanel = findViewById(R.id.template_color_panel)
        fontPanel = findViewById(R.id.template_font_panel)
        stylePanel = findViewById(R.id.template_style_panel)
        seekBarLayout = findViewById(R.id.template_seek_layout)
        previewSeekBar = findViewById(R.id.template_seek_bar)
        boldButton = findViewById(R.id.template_bold)
        italicButton = findViewById(R.id.template_italic)
        guideContainer = findViewById(R.id.template_guide_container)
        adContainer = findViewById(R.id.adContainer)
        anchorView = bottomPanel
        contentView = findViewById(android.R.id.content)
        toolList?.setOnTouchListener(TemplateTouchListener(kotlin.jvm.internal.Ref.FloatRef(), kotlin.jvm.internal.Ref.FloatRef(), kotlin.jvm.internal.Ref.BooleanRef(), this))
        boldButton?.setOnClickListener { TemplateMenuCallback(this, 3).invoke(it) }
        // the tool list's add-text item asks for a new text item's words (NoteInputDialog → TemplateTextListener)
        findViewById<View>(R.id.template_add_text)?.setOnClickListener { TemplateMenuCallback(this, 5).invoke(it) }
        italicButton?.setOnClickListener { TemplateEditorActionHandler(this, 6).invoke(it) }
        findViewById<View>(R.id.template_underline)?.setOnClickListener { TemplateEditorCallback(this, 3).invoke(it) }
        findViewById<View>(R.id.template_strike)?.setOnClickListener { TemplateEditorCallback2(this, 4).invoke(it) }
        previewSeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) applyProgress(progress.toFloat())
            }
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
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
                downloadFonts(data)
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

    /**
     * Downloads the fonts that the template's texts name and this device lacks from the font server
     * (setting `font_server_url`), one [TemplateAdCounterCallback] counting them all, and waits for
     * them; a text whose font failed keeps the default typeface.
     */
    suspend fun downloadFonts(data: ResumeData): Boolean? {
        val names = data.items.mapNotNull { (it as? EditorItem.TextItem)?.fontFamily }.distinct()
            .filter { !File(filesDir, "template/fonts/$it/font_download_finish_tag").exists() }
        if (names.isEmpty()) return true
        return suspendCancellableCoroutine { result ->
            val counter = TemplateAdCounterCallback(AtomicInteger(), AtomicInteger(), names.size, this, result)
            for (name in names) FontDownloader.download(this, FontDownloadInfo(name, name, "$name.zip", "$name.png", 0, 0f), counter)
        }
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
        if (saving) return
        // the page is written to the shared export folder, which needs access to all files
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            permissionDialogShowing = true
            sheet = StoragePermissionSettingsDialog.create(this, EditorAdListener(this)).also { it.show() }
            return
        }
        prepareExport()
        val dialog = LoadingDialog2(this)
        dialog.listener = TemplateEditorResultCallback(this)
        loadingDialog = dialog
        dialog.show()
        dialog.startAnimation()
        saving = true
        launch {
            saveToPDF({ path ->
                savedPdfPath = path
                dismissDialog()
                onSaveSucceeded()
                if (exitAfter) finish() else showResultPanel(path)
            }, { reason ->
                dismissDialog()
                showFailure(reason)
            })
        }
    }

    companion object {
        @JvmField
        val companion: Companion = this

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

    /** A text item started editing: it is selected and its new text asked for (TemplateEditorCallback 0 puts it in). */
    override fun applyToText(textView: TemplateTextView) {
        editorView?.selectedView = textView
        pickItem(ItemKind.TEXT, { textView.setEditing(false); TemplateEditorCallback(this, 0).invoke(it) },
            { textView.setEditing(false); TemplateEditorCallback2(this, 0).invoke(it) })
    }

    override fun onDestroy() {
        TemplateCallbacks.textListeners.remove(this)
        super.onDestroy()
    }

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

    /** The tools follow the selection: the delete tool shows while an item is picked; an open Style panel marks the text's style. */
    fun updateTextTools() {
        showDeleteTool(true)
        if (stylePanel?.visibility == View.VISIBLE) showStylePanel(true)
    }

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

    // The tool panels, the text-style buttons and the size seek bar.
    var toolList: ViewGroup? = null
    var colorPanel: View? = null
    var fontPanel: View? = null
    var stylePanel: View? = null
    var seekBarLayout: View? = null
    var previewSeekBar: SeekBar? = null
    var boldButton: AppCompatImageView? = null
    var italicButton: AppCompatImageView? = null
    var anchorView: View? = null
    @JvmField
    var contentView: View? = null
    var guideContainer: FrameLayout? = null
    /** The banner slot (DispatchTask 23 shows the banner in it). */
    var adContainer: ViewGroup? = null
    var guideLayout: TemplateEditorGuideLayout? = null
    /** A guide step to jump to once the guide shows (SwitchTask 1); -1 when none. */
    var pendingGuideStep = -1
    var firstImageView: TemplateImageView? = null
    var secondImageView: TemplateImageView? = null
    var inputDialog: NoteInputDialog? = null
    var loadingDialog: LoadingDialog2? = null
    var resultDialog: android.app.Dialog? = null
    var exitPending by ::running
    var pendingResult: Pair<String, Boolean>? = null
    @JvmField
    var pendingKind: ItemKind? = null
    var currentProgress = 0f
    @JvmField
    var editMode = 0
    @JvmField
    var mode = 0
    private var onPicked: ((Any?) -> Any?)? = null
    private var onPickCancelled: ((Any?) -> Any?)? = null

    /** Saves the page when the user leaves with edits (the exit dialog's "save"). */
    val autoSaveRunnable = Runnable { if (isModified && !saving) saveTemplate(true) }

    private val imagePicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val done = onPicked
        val cancelled = onPickCancelled
        onPicked = null
        onPickCancelled = null
        val path = uri?.let { copyToCache(it) }
        if (path != null) done?.invoke(path) else cancelled?.invoke(0)
    }

    /** Copies a picked image into the cache so that the page can keep its path. */
    private fun copyToCache(uri: android.net.Uri): String? = try {
        val file = File(cacheDir, "template_pick_" + System.currentTimeMillis())
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        if (file.length() > 0) file.path else null
    } catch (e: Exception) {
        null
    }

    fun hasPendingWork(): Boolean = saving || isBusy

    fun setMode(mode: Int) {
        this.mode = mode
        if (mode == 0) showMainTools()
    }

    fun setEditMode(mode: Int) { editMode = mode }

    fun setPendingKind(kind: ItemKind) { pendingKind = kind }

    /** Shows one tool panel (or hides it) and hides the others. */
    private fun showPanel(panel: View?, show: Boolean) {
        for (p in listOf(colorPanel, fontPanel, stylePanel, seekBarLayout)) p?.visibility = View.GONE
        panel?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showColorPanel(show: Boolean) = showPanel(colorPanel, show)

    fun showFontPanel(show: Boolean) {
        showPanel(seekBarLayout, show)
        if (show) {
            currentProgress = getFontSize()
            previewSeekBar?.progress = currentProgress.toInt()
        }
    }

    fun showStylePanel(show: Boolean) {
        showPanel(stylePanel, show)
        val text = editorView?.selectedView as? TemplateTextView ?: return
        boldButton?.isSelected = text.typefaceStyle == 1 || text.typefaceStyle == 3
        italicButton?.isSelected = text.typefaceStyle == 2 || text.typefaceStyle == 3
    }

    fun hidePanels() = showPanel(null, false)

    fun setMenuVisible(visible: Boolean) {
        toolList?.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) hidePanels()
    }

    fun setToolbarVisible(visible: Boolean) {
        topBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showTextTools() {
        updateTextTools()
        setMenuVisible(true)
    }

    fun showImageTools() {
        updateImageTools()
        setMenuVisible(true)
    }

    /** The bottom menu of the page (3: the item tools); the tools follow the selection. */
    fun showMenu(kind: Int) {
        currentTab = kind
        setMenuVisible(true)
    }

    fun showItemMenu(view: BaseTemplateItemView, kind: Int) {
        editorView?.selectedView = view
        showMenu(kind)
    }

    fun onItemSelected(index: Int) {
        currentTab = index
        refreshPreview()
    }

    /** Redraws the page after a panel changed it. */
    fun refreshPreview() {
        editorView?.invalidate()
        updateLayout()
    }

    /** The seek bar moved: the selected text takes the size. */
    fun applyProgress(size: Float) {
        currentProgress = size
        val text = editorView?.selectedView as? TemplateTextView ?: return
        val before = TemplateSnapshot.SnapshotUtils.captureSnapshot(text)
        setFontSize(size)
        text.scaleTextSize(size)
        editorView?.recordStateChange(text, before, TemplateSnapshot.SnapshotUtils.captureSnapshot(text))
        editorView?.recordOperation(text, app.template.FormatType.Size, before)
    }

    /**
     * Asks for a new item: an image (from the device) or a text. The new item's path or text goes
     * to [onResult]; nothing chosen hands [onCancel] the tab to go back to.
     */
    fun pickItem(kind: ItemKind, onResult: (Any?) -> Any?, onCancel: (Any?) -> Any?) {
        if (kind == ItemKind.TEXT) {
            val input = EditText(this)
            AlertDialog.Builder(this)
                .setView(input)
                .setPositiveButton(android.R.string.ok) { _, _ -> onResult(input.text.toString()) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel(0) }
                .show()
            return
        }
        onPicked = onResult
        onPickCancelled = onCancel
        imagePicker.launch("image/*")
    }

    /** Asks for a background image; its path goes to [onResult]. */
    fun pickShape(onResult: (Any?) -> Any?, onError: (Any?) -> Any?) = pickItem(ItemKind.SHAPE, onResult, onError)

    /** Puts a picked image on the page. */
    fun applyItem(path: String, record: Boolean) = insertImage(path, false)

    /** An image came back from another screen: put it (or a new background) on the page. */
    fun applyResult(path: String, isBackground: Boolean): Boolean {
        if (!File(path).isFile) return false
        insertImage(path, isBackground)
        return true
    }

    fun setDemoLoading(loading: Boolean) {
        setLoadingVisible(loading)
        isEditorReady = !loading
    }

    /** The guide's 5 s countdown (GuideCountdownTimer) ran out: the guide closes. */
    fun finishCountdown() = hideGuide()

    fun hideGuide() {
        val guide = guideLayout ?: return
        guide.showing = false
        guideContainer?.removeView(guide)
        guideContainer?.visibility = View.GONE
        guideLayout = null
    }

    /** Closes what is shown over the page: the save progress and the result panel. */
    fun dismissDialog(dialog: Any? = null) {
        loadingDialog?.dismiss()
        loadingDialog = null
        resultDialog?.dismiss()
        resultDialog = null
    }

    fun closeResultPanel() {
        resultDialog?.dismiss()
        resultDialog = null
    }

    fun exitEditor() = finish()

    /** Back (the control or the key) with unsaved edits asks: save and close, or discard and close (EditorDialogListener). */
    override fun onBackPressed() {
        if (!isModified) return super.onBackPressed()
        MessageDialog2.create(this, getString(R.string.template_exit_title), getString(R.string.template_exit_message),
            getString(R.string.template_exit_discard), getString(R.string.template_save), false, EditorDialogListener(this)).show()
    }

    /** The saved page's panel: Open shows the PDF in the viewer, the close icon closes the editor. */
    fun showResultPanel(path: String) {
        val dialog = android.app.Dialog(this)
        dialog.setContentView(R.layout.template_result_panel)
        dialog.findViewById<View>(R.id.template_result_open).setOnClickListener { FileOpenCallback(this, path, false).invoke(it) }
        dialog.findViewById<View>(R.id.template_result_close).setOnClickListener { TemplateMenuCallback(this, 4).invoke(it) }
        resultDialog = dialog.also { it.show() }
    }

    /** Saves the page as a PDF and closes the editor. */
    fun saveAndExit() {
        handler.removeCallbacks(autoSaveRunnable)
        saveTemplate(true)
    }

    fun shouldRetry(): Boolean = isUiReady()
}
