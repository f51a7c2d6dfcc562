/*
 * Shows a browsable file list for the directory on top of a path stack, with a horizontal
 * breadcrumb row built from that stack. At start it walks up the parents of a folder inside the
 * app's external files directory, records those ancestors as known paths, and launches a
 * background job that builds an in-memory FileNode tree from them. Listing waits for that job,
 * then serves known paths from the tree and all other directories straight from disk. Tapping a
 * directory pushes it onto the stack and back pops it. Supported files are loaded and opened,
 * while others show a notice dialog.
 */
package all.documentreader.filereader.office.viewer.pages

import integrity.SignatureCheck

import app.core2.AppHelper
import adapter.PathListAdapter
import adapter.StorageFileAdapter
import all.documentreader.filereader.office.viewer.ProApplication
import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.ad.AdState
import all.documentreader.filereader.office.viewer.ad.BottomBannerAd
import all.documentreader.filereader.office.viewer.ad.FileListAdLoader
import android.os.Build
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import timer.refresh.TimedActivity
import com.google.android.material.appbar.AppBarLayout
import app.util4.CommonUtils
import app.filedata.AppConfig
import app.pages.decor.TopOffsetProvider
import app.dialog.NoticeDialog
import app.hook.ActivityHook
import loadfile.FileRepoState
import model.FileItem
import app.common.PermissionUtils
import app.documents.process.ImportState
import all.documentreader.filereader.office.viewer.process.ProcessFileUtil
import app.tasks4.ViewUtils
import app.util3.StatusBarUtils
import app.util.AppUtils
import java.io.File
import java.util.Arrays
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StorageActivity : TimedActivity(), TopOffsetProvider {

    private var emptyView: View? = null
    private var fileRecycler: RecyclerView? = null
    private var pathRecycler: RecyclerView? = null
    private var appBar: AppBarLayout? = null
    var adContainer: LinearLayout? = null

    private var fileAdapter: StorageFileAdapter? = null
    var pathAdapter: PathListAdapter? = null

    /**
     * Tree root produced by buildTree on the IO dispatcher. It stays null until loadJob finishes,
     * and also stays null if the build fails.
     */
    private var fileTree: FileNode? = null
    /**
     * setFileAdapterList joins this job before reading fileTree, so a listing never sees a tree
     * that is still being built. onResume replaces the job when a rebuild is needed.
     */
    private var loadJob: Job? = null
    /**
     * Computed once in initData. It is true only when baseDir was resolved and the root folder
     * exists on disk.
     */
    var treeReady: Boolean = false
    var baseDir: String? = null
    /**
     * Refreshed in onResume. Below API 30, a true value makes every path read from disk, including
     * known paths.
     */
    private var hasAllFilesAccess: Boolean = true

    /**
     * The last element is the directory being shown. If the intent carried no path, the stack is
     * empty and only the empty view appears.
     */
    val pathStack = ArrayList<String>()
    /**
     * Ancestor directory paths that are served from the prebuilt tree rather than from disk. They
     * are stored outermost first.
     */
    private val knownPaths = ArrayList<String>()

    private var rootPath: String? = null

    /**
     * Falls back to the appbar_height dimension while the bar is not yet bound. For example, a
     * 56px bar plus 8px top padding returns 64.
     */
    override fun getTopOffset(): Int {
        val barH = appBar?.height ?: resources.getDimensionPixelSize(R.dimen.appbar_height)
        val recyclerTopMargin = resources.getDimensionPixelSize(R.dimen.screen_padding_top)
        return barH + recyclerTopMargin
    }

    override fun getLayoutId(): Int = R.layout.activity_storage

    override fun initData() {
        StatusBarUtils.setStatusBarColorAndAppearance(
            this,
            ContextCompat.getColor(this, R.color.colorBackground),
            (resources.configuration.uiMode and 0x30) != 32
        )
        StatusBarUtils.hideNavigationBar(this)
        // Cleared here because initData already builds a fresh tree, so onResume does not rebuild
        // it a second time straight away.
        ImportState.pendingRefresh = false

        // A missing or empty extra leaves the stack empty.
        intent.getStringExtra(EXTRA_PATH)?.takeIf { it.isNotEmpty() }?.let { pathStack.add(it) }

        hasAllFilesAccess = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(this)
        }

        runCatching {
            knownPaths.clear()
            val root = File(getExternalFilesDir(null), AppHelper.decodeString("", ""))
            rootPath = root.absolutePath

            // Each step goes one parent up. parentFile is null at the filesystem root, so the
            // higher levels may be null and are skipped below.
            val dir1 = root.parentFile
            val dir2 = dir1?.parentFile
            val dir3 = dir2?.parentFile
            val dir4 = dir3?.parentFile
            val dir5 = dir4?.parentFile

            val hasAccess = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                Environment.isExternalStorageManager()
            else
                PermissionUtils.hasStoragePermission(this)

            // With access, three ancestors are recorded and baseDir is dir3. Without it, five are
            // recorded and baseDir is dir5. This mirrors buildTree returning n3 or n5.
            if (hasAccess) {
                baseDir = dir3?.absolutePath
                dir3?.let { knownPaths.add(it.path) }
                dir2?.let { knownPaths.add(it.path) }
                dir1?.let { knownPaths.add(it.path) }
            } else {
                baseDir = dir5?.absolutePath
                dir5?.let { knownPaths.add(it.path) }
                dir4?.let { knownPaths.add(it.path) }
                dir3?.let { knownPaths.add(it.path) }
                dir2?.let { knownPaths.add(it.path) }
                dir1?.let { knownPaths.add(it.path) }
            }
        }.onFailure { app.errors.AppHelper.logException(AppHelper.decodeString("", ""), it) }

        val treeExists = runCatching {
            File(getExternalFilesDir(null), AppHelper.decodeString("", ""))
                .exists()
        }.getOrElse {
            app.errors.AppHelper.logException(AppHelper.decodeString("", ""), it)
            false
        }
        treeReady = !baseDir.isNullOrEmpty() && treeExists

        // The tree is built off the main thread, and fileTree is assigned only after the IO work
        // returns.
        loadJob = launch {
            fileTree = withContext(Dispatchers.IO) { buildTree(this@StorageActivity) }
        }

        // Each refresh event reloads the current listing. It is bound to this activity's
        // lifecycle.
        ProApplication.getInstance()?.refreshEvent?.observe(this) { setFileAdapterList() }
    }

    override fun initViews() {
        emptyView = findViewById(R.id.empty_view)
        fileRecycler = findViewById(R.id.file_recycler)
        appBar = findViewById(R.id.app_bar_layout)
        adContainer = findViewById(R.id.ad_banner)

        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        findViewById<View>(R.id.btn_settings).setOnClickListener { PermissionUtils.openAppSettings(this) }

        fileAdapter = StorageFileAdapter(this, this)
        pathAdapter = PathListAdapter(this, this)

        fileRecycler?.adapter = fileAdapter
        fileRecycler?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        pathRecycler = findViewById(R.id.path_recycler)
        pathRecycler?.let {
            it.adapter = pathAdapter
            it.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        }

        // The first listing goes through setFileAdapterList, so it waits on loadJob before reading
        // the tree.
        setFileAdapterList()
        pathAdapter?.setPaths(pathStack)

        // Tamper check: part of the app signature must match the expected bytes
        try {
            // Takes the 31 characters from index 1472 up to 1503. A shorter value throws, and the
            // catch below treats that as a failure.
            val signature = SignatureCheck.read(this).substring(1472, 1503)
            val signatureBytes = signature.toByteArray(Charsets.UTF_8)
            val expectedBytes = "".toByteArray(Charsets.UTF_8)
            // The parity of the current time picks between a partial prefix comparison and a full
            // array comparison.
            if (System.currentTimeMillis() % 2 == 0L) {
                // last falls in [0, size/2), and bytes 0 through last are compared. With 31 bytes,
                // size/2 is 15, so between 1 and 15 leading bytes are checked.
                val last = SignatureCheck.random.nextInt(0, signatureBytes.size / 2)
                var index = 0
                var result: Int
                while (true) {
                    if (index > last) {
                        result = 134217728
                        break
                    }
                    if (signatureBytes[index] != expectedBytes[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                // 134217728 equals 0x8000000, so the xor is zero only when the loop ran past last
                // without a mismatch. A mismatch sets 16, which gives a nonzero result and fails
                // the check.
                if ((result xor 0x8000000) != 0) {
                    SignatureCheck.fail()
                }
            } else if (!Arrays.equals(expectedBytes, signatureBytes)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }

        ActivityHook.attach(this)
    }

    override fun dispatch(position: Int) {}

    override fun postRefresh() {
        setFileAdapterList()
    }

    fun onFileItemClickFile(fileItem: FileItem) {
        // Taps are ignored while an ad is showing.
        if (AdState.getInstance(this).isShowing()) return

        val file = File(fileItem.path)
        // A file deleted since the list was built is silently ignored.
        if (!file.exists()) return

        if (file.isDirectory) {
            pathStack.add(fileItem.path)
            pathAdapter?.setPaths(pathStack)
            setFileAdapterList()

            // The scroll is posted so it runs after the breadcrumb adapter has laid out the new
            // last entry.
            pathRecycler?.post { pathRecycler?.scrollToPosition(pathStack.size - 1) }
        } else {
            if (ProcessFileUtil.isSupportedFile(fileItem.name)) {
                if (ProcessFileUtil.isImageFile(fileItem.name)) {
                    CommonUtils.logDirectories(AppHelper.decodeString("", ""))
                }
                launch {
                    val loaded = withContext(Dispatchers.IO) {
                        FileRepoState.getInstance(this@StorageActivity)
                            .loadFile(fileItem.path)
                    }
                    // Falls back to the tapped item when the repository returns null. The validity
                    // check below uses the tapped item, and the open call uses the loaded one.
                    val item = loaded ?: fileItem
                    if (app.documents.process.ProcessFileUtil.checkInvalidFile(this@StorageActivity, fileItem)) return@launch
                    app.documents.process.ProcessFileUtil.openFileAsPdf(this@StorageActivity, item, 12)
                }
                // These resets run immediately after the coroutine is launched, before the file
                // has loaded or opened.
                AppConfig.currentPath = ""
                AppConfig.selectedIndex = -1
                AppConfig.scrollLocked = false
            } else {
                CommonUtils.logDirectories(AppHelper.decodeString("", "") + ViewUtils.getExtension(
                    file.name.lowercase(Locale.ROOT)))
                val dialog = NoticeDialog.Factory.create(
                    this, StorageDialogListener(this),
                )
                dialog.show()
            }
        }
    }

    /**
     * Runs on the main dispatcher and joins loadJob first. Disk listing and item mapping run on
     * IO. A null result and an empty result both show the empty view.
     */
    fun setFileAdapterList() {
        launch(Dispatchers.Main) {
            loadJob?.join()

            val finalList: ArrayList<FileItem>? = pathStack.lastOrNull()?.let { currentPath ->
                val isKnownPath = knownPaths.contains(currentPath) ||
                        currentPath.startsWith(rootPath ?: AppHelper.decodeString("", ""))

                // Example: for a known ancestor path on API 29 with storage permission, this is
                // true and the directory is read from disk. On API 30 or higher, the same path is
                // served from the tree.
                val needsFileSystem = !isKnownPath
                        || (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && hasAllFilesAccess)

                when {
                    // Known app-private paths are served from the prebuilt tree only
                    !needsFileSystem -> if (treeReady) {
                        // An unmatched path, or a node without children, yields null and so shows
                        // the empty view.
                        val children = findNode(currentPath, fileTree)?.children
                        children?.takeIf { it.isNotEmpty() }?.let { nodeList ->
                            withContext(Dispatchers.IO) { storagePrivateDataList(nodeList) }
                        }
                    } else {
                        null
                    }
                    else -> {
                        val dir = File(currentPath)
                        if (dir.isDirectory) {
                            // listFiles returns null for an unreadable directory, which leads to
                            // the empty view.
                            withContext(Dispatchers.IO) { dir.listFiles() }
                                ?.takeIf { it.isNotEmpty() }
                                ?.let { fileArray ->
                                    withContext(Dispatchers.IO) { storageDataListCoroutine(fileArray, this@StorageActivity) }
                                }
                        } else {
                            null
                        }
                    }
                }
            }

            // The adapter is only replaced when the list is non-null. A null result keeps the old
            // items but hides the recycler.
            val isEmpty = finalList?.let {
                fileAdapter?.apply {
                    files = it
                    notifyDataSetChanged()
                }
                it.isEmpty()
            } ?: true

            if (isEmpty) {
                emptyView?.visibility = View.VISIBLE
                fileRecycler?.visibility = View.GONE
            } else {
                emptyView?.visibility = View.GONE
                fileRecycler?.visibility = View.VISIBLE
            }
        }
    }

    override fun onBackPressed() {
        // The bottom entry is never popped. Back with one entry, or none, closes the screen.
        if (pathStack.size > 1) {
            pathStack.removeAt(pathStack.lastIndex)
            pathAdapter?.setPaths(pathStack)
            setFileAdapterList()
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        BottomBannerAd.getInstance(this).pause()
    }

    override fun onResume() {
        super.onResume()
        hasAllFilesAccess = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtils.hasStoragePermission(this)
        }

        FileListAdLoader.getInstance(this).getAdPosition(this)

        // loadJob is reassigned before setFileAdapterList runs, so that listing waits for the new
        // tree rather than the old one.
        if (ImportState.pendingRefresh) {
            ImportState.pendingRefresh = false
            loadJob = launch {
                fileTree = withContext(Dispatchers.IO) { buildTree(this@StorageActivity) }
            }
            setFileAdapterList()
        }

        BottomBannerAd.getInstance(this).resume()

        adContainer?.let {
            BottomBannerAd.getInstance(this).show(this, it)
        }

        // Redraws the rows while the scroll-lock flag is set, for example after returning from an
        // opened file.
        if (AppConfig.scrollLocked) {
            fileAdapter?.notifyDataSetChanged()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        StatusBarUtils.hideNavigationBar(this)
    }

    /**
     * In listNodes, plain files get null children and directories get a list, which may be empty.
     */
    data class FileNode(
        var file: File? = null,
        var children: ArrayList<FileNode>? = null
    )

    companion object {
        val EXTRA_PATH = AppHelper.decodeString("", "")

        /**
         * Recursively scans everything under the root folder, then wraps it in a chain of ancestor
         * nodes that each have exactly one child. Browsing an ancestor from the tree therefore
         * shows only the next folder down, not its siblings.
         */
        private fun buildTree(activity: StorageActivity): FileNode? {
            return runCatching {
                val root = File(activity.getExternalFilesDir(null), AppHelper.decodeString("", ""))
                val dir1 = root.parentFile
                val dir2 = dir1?.parentFile
                val dir3 = dir2?.parentFile
                val dir4 = dir3?.parentFile
                val dir5 = dir4?.parentFile

                // Recursion depth equals folder depth. A null listFiles result yields an empty
                // child list.
                fun listNodes(dir: File): ArrayList<FileNode> {
                    val children = ArrayList<FileNode>()
                    dir.listFiles()?.forEach { child ->
                        val childNode = FileNode(file = child)
                        if (child.isDirectory) {
                            childNode.children = listNodes(child)
                        }
                        children.add(childNode)
                    }
                    return children
                }
                val children = listNodes(root)

                val rootNode = FileNode(file = root, children = children)
                val n1 = FileNode(file = dir1, children = arrayListOf(rootNode))
                val n2 = FileNode(file = dir2, children = arrayListOf(n1))
                val n3 = FileNode(file = dir3, children = arrayListOf(n2))
                val n4 = FileNode(file = dir4, children = arrayListOf(n3))
                val n5 = FileNode(file = dir5, children = arrayListOf(n4))

                val hasAccess = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    Environment.isExternalStorageManager()
                else
                    PermissionUtils.hasStoragePermission(activity)

                // Returns the same top level that initData recorded as baseDir for the current
                // access state.
                if (hasAccess) n3 else n5
            }.getOrElse {
                // On failure the tree is null, so findNode finds nothing and known paths show as
                // empty.
                app.errors.AppHelper.logException(AppHelper.decodeString("", ""), it)
                null
            }
        }

        /**
         * Depth-first pre-order search by absolute path. It returns the first node whose path
         * matches exactly.
         */
        private fun findNode(path: String, node: FileNode?): FileNode? {
            // A null node, or a node without a file, ends the search on that branch without
            // visiting its children.
            val nodePath = node?.file?.absolutePath ?: return null
            if (node.file?.absolutePath == path) return node
            node.children?.forEach { child ->
                findNode(path, child)?.let { return it }
            }
            return null
        }
    }
}
