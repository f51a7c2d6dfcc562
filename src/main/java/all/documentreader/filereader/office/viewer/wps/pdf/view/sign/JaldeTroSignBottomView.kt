/*
 * Builds a bottom panel from an inflated layout: a horizontal signature list with a spacing
 * decoration, a title, and add, edit and remove areas. Clicks on add and remove both end in the
 * listener's onCancel on the main thread. That call is started through the host activity used as a
 * coroutine scope, so a click does nothing unless the context is a JaldeTro2Activity.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view.sign

import util.LocaleHelper
import model.Paragraph
import all.documentreader.filereader.office.viewer.wps.pdf.view.JaldeTro2Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import widget.RtlLayoutListener
import widget.SignatureState
import widget.SpaceItemDecoration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JaldeTroSignBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * These are nullable because findViewById returns null when the inflated layout has no view
     * with that id; every use goes through a safe call.
     */
    private val addLayout: LinearLayoutCompat?
    private val editLayout: LinearLayoutCompat?
    private val removeLayout: LinearLayoutCompat?
    private val signatureList: RecyclerView?
    private val titleText: AppCompatTextView?

    init {
        LayoutInflater.from(context).inflate(2131558909, this, true)

        addLayout = findViewById(2131363511)
        editLayout = findViewById(2131363480)
        removeLayout = findViewById(2131363479)
        signatureList = findViewById(2131363995)
        titleText = findViewById(2131364439)
        signatureList?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The list gets an RtlLayoutListener only when the locale's layout direction is
        // right-to-left. Below API 24, the deprecated configuration locale is read instead of
        // LocaleHelper.
        if (TextUtils.getLayoutDirectionFromLocale(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) LocaleHelper.getLocale(context) else context.resources.configuration.locale
            ) == View.LAYOUT_DIRECTION_RTL
        ) {
            signatureList?.viewTreeObserver?.addOnGlobalLayoutListener(RtlLayoutListener(this))
        }


        signatureList?.addItemDecoration(SpaceItemDecoration(this))


        titleText?.post {
        }

        addLayout?.setOnClickListener(this)
        removeLayout?.setOnClickListener(this)
    }

    /**
     * These properties are initialized after the init block has run, so init must not read them.
     * activity is null when the context is not that activity type.
     */
    private var activity: JaldeTro2Activity? = context as? JaldeTro2Activity
    private var state: SignatureState? = null
    private var listener: OnSignatureOperateListener? = null

    fun setOnSignatureOperateListener(listener: OnSignatureOperateListener) {
        this.listener = listener
    }

    override fun onClick(v: View?) {
        if (v?.id == 2131363479 || v?.id == 2131363511) {
            // The work starts on the IO dispatcher and switches to Main, so onCancel always runs
            // on the main thread.
            activity?.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    listener?.onCancel()
                }
            }
        }
    }

    interface OnSignatureOperateListener {
        fun onSignatureClick(signature: Paragraph)

        fun onCancel()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
