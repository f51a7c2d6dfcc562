/*
 * Builds the shared feedback screen: a text box, an optional row of reason chips and an optional
 * horizontal strip of attached photos, with subclasses supplying the FileProvider authority, the
 * submit action and the colours. initData wires the views and adapters, and after that every text
 * edit, added photo or photo-list restore calls updateSubmitState, which sets the add-photo button
 * and the submit button. Photos come from launchCamera or a gallery result; both pass through
 * onActivityResult into addPhoto, which appends a file path to selectedPhotos. Text, photo paths,
 * reason choices, the pending camera Uri and both lists' scroll states are written to the Bundle
 * and read back on recreation, with the scroll states applied only in onResume.
 */
package app.click

import all.documentreader.filereader.office.viewer.FeedbackActivity
import all.documentreader.filereader.office.viewer.R
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ImageAdapter
import app.adapter.OptionAdapter
import app.base.EdgeToEdgeActivity
import app.util.FilePathResolver
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import java.io.File
import java.io.IOException
import ui.reason.LimitConfig
import ui.reason.ReasonType

/**
 * 公共的基础实现
 */
abstract class FeedbackBaseActivity : EdgeToEdgeActivity() {
    var feedbackInput: EditText? = null
    var feedbackCommit: TextView? = null
    var hintText: TextView? = null
    var attachmentIcon: ImageView? = null
    var tv_feedback_type: TextView? = null
    var rv_feedback_type: RecyclerView? = null
    var typeAdapter: OptionAdapter? = null

    /**
     * Scroll state of the reason list, held between onRestoreInstanceState and onResume because
     * the layout manager state is applied only in onResume.
     */
    var typeSaveState: Parcelable? = null
    var rv_feedback_image: RecyclerView? = null
    var photoAdapter: ImageAdapter? = null
    var photoSaveState: Parcelable? = null
    /**
     * Uri the camera was asked to write to; it is saved under EXTRA_FEEDBACK_CAMERA so a camera
     * result still finds it after the activity is recreated.
     */
    var cameraPath: Uri? = null
    /**
     * maxCount drives the photo UI: -1 hides the photo list and the add button, 0 always shows the
     * add button, and a positive value shows it only while fewer photos than that are attached.
     */
    val photoLimitConfig: LimitConfig = LimitConfig()
    open fun getPhotoLimit(): LimitConfig {
        return photoLimitConfig
    }

    /**
     * Reason options shown as chips; when this list is empty, initData hides the reason title and
     * list and leaves typeAdapter null.
     */
    val mDatas: ArrayList<ReasonType> = ArrayList<ReasonType>()
    /**
     * Refilled by onSaveInstanceState with the content of every reason whose selected flag is set;
     * the submit click passes this list as it stands.
     */
    val selectedTypes: ArrayList<String> = ArrayList()
    /**
     * File paths of attached photos, shared by reference with ImageAdapter, so changes here need a
     * notify on the photo list's adapter.
     */
    val selectedPhotos: ArrayList<String> = ArrayList<String>()
    /** The page itself, for the dispatcher's host checks. */
    fun requireHost(): FeedbackBaseActivity = this

    /**
     * Authority used with FileProvider both for the camera output file and for gallery results.
     */
    abstract fun getFileProviderAuthority(): String
    /**
     * Called from the submit click with the trimmed text and the live selectedPhotos and
     * selectedTypes lists.
     */
    abstract fun submitFeedback(
        feedbackContent: String?,
        photos: ArrayList<String>?,
        selectedTypes: ArrayList<String>?
    )

    abstract fun onFeedbackReady()
    override fun getLayoutId(): Int = R.layout.x_activity_feedback

    final override fun initViews() {
        // Status bar is painted gray1 and declared light, so its icons are drawn dark.
        val statusBarColor = getResources().getColor(R.color.gray1)
        EdgeToEdgeActivity.setStatusBarColor(this, statusBarColor)
    }

    final override fun isLightStatusBar(): Boolean = true

    /**
     * @return 已选 RecyclerView item 文字颜色
     */
    @ColorRes
    open fun getReasonTextColor(): Int? {
        // A non-null result is assigned to typeAdapter's layoutId in initData.
        return null
    }

    override fun initData() {
        findViewById<View>(R.id.back_feedback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        feedbackCommit = findViewById<TextView?>(R.id.feedback_commit)
        feedbackInput = findViewById<EditText?>(R.id.feedback_input)
        tv_feedback_type = findViewById<TextView?>(R.id.tv_feedback_type)
        rv_feedback_type = findViewById<RecyclerView?>(R.id.rv_feedback_type)
        rv_feedback_image = findViewById<RecyclerView?>(R.id.rv_feedback_image)
        hintText = findViewById<TextView?>(R.id.tv_hint)
        attachmentIcon = findViewById<ImageView?>(R.id.iv_add)

        // Flexbox in ROW direction lets the reason chips wrap onto more lines instead of
        // scrolling.
        val manager = FlexboxLayoutManager(this)
        manager.setFlexDirection(FlexDirection.ROW)
        rv_feedback_type?.setLayoutManager(manager)
        if (mDatas.size < 1) {
            tv_feedback_type?.setVisibility(View.GONE)
            rv_feedback_type?.setVisibility(View.GONE)
        } else {
            typeAdapter = OptionAdapter(mDatas, TaggedHolder(this, 0))
            val textColor = getReasonTextColor()
            if (textColor != null) {
                typeAdapter?.layoutId = textColor
            }
        }
        // Runs even when typeAdapter was not created, giving the list a null adapter.
        rv_feedback_type?.setAdapter(typeAdapter)
        // A photo limit of -1 hides the whole photo list.
        rv_feedback_image?.setVisibility(if (getPhotoLimit().maxCount != -1) View.VISIBLE else View.GONE)
        val photoManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_feedback_image?.setLayoutManager(photoManager)
        photoAdapter = ImageAdapter(selectedPhotos, this@FeedbackBaseActivity)
        val photoTextColor = getPhotoTextColor()
        if (photoTextColor != null) {
            photoAdapter?.layoutId = photoTextColor
        }
        rv_feedback_image?.setAdapter(photoAdapter)
        // The hint is formatted with MIN_INPUT_LENGTH, so it shows the same minimum that
        // updateSubmitState enforces.
        feedbackInput?.setHint(getString(R.string.x_feedback_hint, MIN_INPUT_LENGTH.toString()))

        //监听文字变化
        feedbackInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateSubmitState()
            }
        })

        feedbackCommit?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The text is trimmed here with the same character rule that the submit check uses
                // to count length.
                var feedbackContent = feedbackInput!!.getText().toString().trim { it <= ' ' }
                submitFeedback(feedbackContent, selectedPhotos, selectedTypes)
            }
        })
        // Sets the initial button states before the user types anything.
        updateSubmitState()
    }

    @ColorRes
    open fun getPhotoTextColor(): Int? {
        return null
    }

    open fun onReasonChanged(reason: ReasonType) {
    }

    /**
     * Recomputes the add-photo button and the submit button from current state; it can be called
     * repeatedly because it only sets values. For example, with maxCount 3, two photos keep the
     * add button and a third hides it.
     */
    open fun updateSubmitState() {
        val maxCount = getPhotoLimit().maxCount
        if (maxCount == -1) {
            photoAdapter?.showAddButton = false
        } else if (maxCount == 0) {
            photoAdapter?.showAddButton = true
        } else {
            // maxCount is read from getPhotoLimit again rather than reused from the local.
            photoAdapter?.showAddButton = selectedPhotos.size < getPhotoLimit().maxCount
        }
        // Without a submit view only the photo button is updated.
        val commit = feedbackCommit ?: return
        val input = feedbackInput
        // Text must have at least MIN_INPUT_LENGTH characters after trimming: "hello" (5) disables
        // submit, while "hello!" (6) enables it at half opacity.
        if (input != null && input.getText().trim().length >= MIN_INPUT_LENGTH) {
            commit.setVisibility(View.VISIBLE)
            commit.setAlpha(0.5f)
            commit.setEnabled(true)
            val adapter = typeAdapter
            if (adapter != null) {
                // 有已选原因时提交按钮完全不透明
                if (adapter.getSelectedItems().size >= 1) {
                    commit.setAlpha(1f)
                } else {
                    commit.setAlpha(0.5f)
                }
            }
        } else {
            // Submit stays visible but is disabled and dimmed, rather than hidden.
            commit.setEnabled(false)
            commit.setAlpha(0.5f)
            commit.setVisibility(View.VISIBLE)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addPhoto(uri: Uri) {
        // The incoming Uri is resolved with FilePathResolver, then parsed again to take its path
        // part; if that path is null, nothing is added.
        val path = Uri.parse(FilePathResolver.resolvePath(this, uri)).getPath() ?: return

        selectedPhotos.add(path)
        // The whole photo list is redrawn because a single insert position is not tracked here.
        rv_feedback_image?.getAdapter()?.notifyDataSetChanged()
        updateSubmitState()
    }

    /** The camera was chosen as the picture source. */
    open fun onToolSelected() {
        (this as? FeedbackActivity)?.let { launchCamera(it) }
    }

    /**
     * Creates a temporary IMG*.jpg file in app-private storage, passes a FileProvider Uri for it
     * as the camera output and starts the camera with REQUEST_CALM. Failures are printed and
     * swallowed, so the screen keeps running.
     */
    fun launchCamera(activity: FeedbackActivity) {
        var photoURI: Uri? = null
        try {
            // 启动系统相机
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // 检查是否有相机应用能处理这个 Intent
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                // 保存照片到自己的私有存储，这样我们就可以通过 URI 读取数据
                var photoFile: File? = null
                var authority = getFileProviderAuthority()
                try {
                    // 创建一个临时文件存储照片
                    photoFile = File.createTempFile(
                        "IMG",
                        ".jpg",
                        activity.getFilesDir()
                    )
                    // 在 Android 7.0 及以上，使用 FileProvider 获取 URI
                    photoURI = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(
                            activity, authority,
                            photoFile
                        )
                    } else {
                        // 在低于 Android 7.0 的版本上，直接使用文件路径
                        Uri.fromFile(photoFile)
                    }
                } catch (ex: IOException) {
                    // 错误发生时，不应终止应用
                }

                // 将 URI 传递给相机应用
                if (photoFile != null) {
                    // The output Uri is built again here with the same authority and file.
                    authority = getFileProviderAuthority()
                    intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(
                            activity, authority,
                            photoFile
                        )
                    )
                    // 使用 startActivityForResult 来获取图片保存结果
                    try {
                        activity.startActivityForResult(intent, REQUEST_CALM)
                    } catch (e: ActivityNotFoundException) {
                        try {
                            e.printStackTrace()
                        } catch (e2: Throwable) {
                            e2.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (e2: Throwable) {
                e2.printStackTrace()
            }
        }
        // Assigned last, after every try block, so any failure before photoURI is set leaves
        // cameraPath null and a later camera result adds no photo.
        cameraPath = photoURI
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed result returns before the super call as well.
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_CALM) {
            // The camera returns no data to read; the photo is picked up from the Uri stored
            // before launching.
            val path = cameraPath
            if (path != null) {
                addPhoto(path)
            }
        } else if (requestCode == REQUEST_GALLEY) {
            try {
                // A gallery result is resolved to a file path and wrapped in a FileProvider Uri,
                // which addPhoto then resolves back to a path.
                val path = FilePathResolver.resolvePath(this, data?.getData())
                if (path != null) {
                    val authority = getFileProviderAuthority()
                    val uri = FileProvider.getUriForFile(
                        this, authority,
                        File(path)
                    )
                    addPhoto(uri)
                }
            } catch (e: Exception) {
                try {
                    e.printStackTrace()
                } catch (e2: Throwable) {
                    e2.printStackTrace()
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("NotifyDataSetChanged")
    final override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        try {
            // Empty saved text is skipped, so it does not overwrite the field.
            val content = savedInstanceState.getString(EXTRA_FEEDBACK_CONTENT)
            if (content != null && content.length > 0) {
                feedbackInput?.setText(content)
            }
            // Scroll states are only stored here; onResume, which runs after a restore, applies
            // them to the layout managers.
            typeSaveState = savedInstanceState.getParcelable(EXTRA_FEEDBACK_TYPE)
            photoSaveState = savedInstanceState.getParcelable(EXTRA_FEEDBACK_IMAGE)
            val path = savedInstanceState.getStringArrayList(
                EXTRA_FEEDBACK_PHOTO_LIST
            )
            if (path != null) {
                selectedPhotos.clear()
                selectedPhotos.addAll(path)
                rv_feedback_image?.getAdapter()?.notifyDataSetChanged()
                updateSubmitState()
            }
            val reasons = savedInstanceState.getStringArrayList(
                EXTRA_FEEDBACK_REASON_LIST
            )
            if (reasons != null) {
                // A reason is marked selected when its content appears in the saved list, so two
                // reasons with the same content are restored together.
                for (reason in mDatas) {
                    reason.selected = reasons.contains(reason.content)
                    typeAdapter?.notifyDataSetChanged()
                }
            }
            val pathStr = savedInstanceState.getString(EXTRA_FEEDBACK_CAMERA)
            if (pathStr != null) {
                cameraPath = Uri.parse(pathStr)
            }
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (e2: Throwable) {
                e2.printStackTrace()
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    public override fun onResume() {
        super.onResume()
        val typeState = typeSaveState
        if (typeState != null) {
            val layoutManager = rv_feedback_type?.getLayoutManager()
            if (layoutManager != null) {
                layoutManager.onRestoreInstanceState(typeState)
            }
        }
        val photoState = photoSaveState
        if (photoState != null) {
            val layoutManager = rv_feedback_image?.getLayoutManager()
            if (layoutManager != null) {
                layoutManager.onRestoreInstanceState(photoState)
            }
        }
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            if (feedbackInput != null) {
                outState.putString(
                    EXTRA_FEEDBACK_CONTENT,
                    feedbackInput!!.getText().toString()
                )
            }
            // Each layout manager's state is saved into the fields as well as the Bundle.
            typeSaveState = rv_feedback_type?.getLayoutManager()?.onSaveInstanceState()
            outState.putParcelable(EXTRA_FEEDBACK_TYPE, typeSaveState)
            photoSaveState = rv_feedback_image?.getLayoutManager()?.onSaveInstanceState()
            outState.putParcelable(EXTRA_FEEDBACK_IMAGE, photoSaveState)
            // A null camera Uri is stored as a null string, which the restore skips.
            outState.putString(EXTRA_FEEDBACK_CAMERA, cameraPath?.toString())

            outState.putStringArrayList(
                EXTRA_FEEDBACK_PHOTO_LIST,
                selectedPhotos
            )
            // Rebuilt from the selected flags on every save, so it holds one entry per selected
            // reason at that moment.
            selectedTypes.clear()
            for (reason in mDatas) {
                if (reason.selected) {
                    selectedTypes.add(reason.content)
                }
            }
            outState.putStringArrayList(
                EXTRA_FEEDBACK_REASON_LIST,
                selectedTypes
            )
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (e2: Throwable) {
                e2.printStackTrace()
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    final override fun onStart() {
        super.onStart()
        val bannerAdController = AdManager.getInstance().adBanner
        if (bannerAdController != null) {
            bannerAdController.show(7)
        }
    }

    companion object {
        /**
         * Minimum trimmed length of the feedback text, shown in the hint and checked before submit
         * is enabled.
         */
        const val MIN_INPUT_LENGTH: Int = 6
        /**
         * Bundle keys used by onSaveInstanceState and onRestoreInstanceState; a key changed in one
         * place must match in the other.
         */
        const val EXTRA_FEEDBACK_IMAGE: String = "extra_feedback_image"
        const val EXTRA_FEEDBACK_TYPE: String = "extra_feedback_type"
        const val EXTRA_FEEDBACK_CONTENT: String = "extra_feedback_content"
        const val EXTRA_FEEDBACK_CAMERA: String = "extra_feedback_camera"
        const val EXTRA_FEEDBACK_PHOTO_LIST: String = "extra_feedback_photo_list"
        const val EXTRA_FEEDBACK_REASON_LIST: String = "extra_feedback_reason_list"
        const val INITIAL_STATE: Int = 0

        /**
         * Request codes matched in onActivityResult: REQUEST_CALM marks the camera launched by
         * launchCamera, and REQUEST_GALLEY marks a gallery pick whose data carries the chosen Uri.
         */
        const val REQUEST_CALM: Int = 1001
        const val REQUEST_GALLEY: Int = 1002
    }
}
