/*
 * Shows a feedback screen with a list of reasons and a free-text box, logs the chosen reason when
 * the user leaves, and keeps the typed text across recreation. initViews logs entry, colors the
 * bars and builds the adapter, which the list in initData then uses. initData wires the clicks,
 * the list, the text box and FeedbackHelper, whose attach callback and the text watcher both
 * scroll to the bottom; it then runs a signature comparison and InstallGuard. Both the back press
 * and the submit row go through submitFeedback, which finishes the activity. The typed text is
 * saved under STATE_KEY and restored from it.
 */
package all.documentreader.filereader.office.viewer.pages

import integrity.SignatureCheck

import app.core2.AppHelper
import app.util4.CommonUtils as EventLogger
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.EdgeToEdgeActivity
import adapter.FeedbackReasonAdapter
import java.util.Arrays
import guard.InstallGuard
import util.FeedbackHelper
import app.util3.StatusBarUtils

class UninstallFeedbackActivity : EdgeToEdgeActivity() {

    companion object {
        val STATE_KEY =
            AppHelper.decodeString("", "")
    }

    private var recyclerView: RecyclerView? = null
    var editText: AppCompatEditText? = null
    var scrollView: NestedScrollView? = null
    var adapter: FeedbackReasonAdapter? = null

    private val feedbackHelper = FeedbackHelper()
    val handler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return 2131492930
    }

    override fun initViews() {
        EventLogger.logSplash(AppHelper.decodeString("", ""))
        val bgColor = ContextCompat.getColor(this, 2131034351)
        // Light mode means the night bits are anything other than UI_MODE_NIGHT_YES, and that
        // includes the undefined value.
        val isLightMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES
        StatusBarUtils.setBarColorAndAppearance(this, bgColor, isLightMode)
        StatusBarUtils.hideNavigationBarLegacy(this)
        adapter = FeedbackReasonAdapter(this)
    }

    override fun initData() {
        val statusBarHeightPlaceView = findViewById<View>(2131298102)
        // The placeholder is made as tall as the status bar so that the content starts below the
        // bar.
        statusBarHeightPlaceView?.let {
            val lp = it.layoutParams
            lp.height = StatusBarUtils.getStatusBarHeight(this)
            it.layoutParams = lp
        }

        findViewById<LinearLayoutCompat>(2131297558).setOnClickListener {
            submitFeedback()
        }

        recyclerView = findViewById(2131297873)
        findViewById<AppCompatTextView>(2131298317).setOnClickListener {
            feedbackHelper.dismiss()
        }
        findViewById<AppCompatTextView>(2131298553).setOnClickListener {
            feedbackHelper.reload()
        }
        recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView?.adapter = adapter
        editText = findViewById(2131296903)
        scrollView = findViewById(2131297952)
        // attach is paired with detach in onDestroy.
        feedbackHelper.attach(this) {
            scrollView?.fullScroll(View.FOCUS_DOWN)
        }
        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                scrollView?.fullScroll(View.FOCUS_DOWN)
                editText?.requestFocus()
            }
        })
        // Returning false lets the touch go on to the edit text's own handling.
        editText?.setOnTouchListener { _, _ ->
            editText?.setHorizontallyScrolling(false)
            false
        }
        // Posting the scroll delays it until after layout, so the screen opens at the top.
        scrollView?.post {
            scrollView?.fullScroll(View.FOCUS_UP)
        }
        // Signature check; fail() does not return
        try {
            // The substring takes the 31 characters from 2436 up to 2467 exclusive; a shorter
            // source throws, which falls into the catch and calls fail.
            val signature = SignatureCheck.read(this).substring(2436, 2467)
            val bytes = signature.toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // The clock's parity chooses between a random-length prefix comparison and a full
            // array comparison.
            if (System.currentTimeMillis() % 2 == 0L) {
                // nextInt excludes its upper bound, so for 31 single-byte characters end falls in
                // 0..14 and indices 0..end are compared.
                val end = SignatureCheck.random.nextInt(0, bytes.size / 2)
                var index = 0
                var result: Int
                while (true) {
                    if (index > end) {
                        result = 134217728
                        break
                    }
                    if (bytes[index] != expected[index]) {
                        result = 16
                        break
                    }
                    index++
                }
                // Only result 134217728, which equals 0x8000000, gives xor 0; a mismatch sets
                // result to 16, which leaves a nonzero value and calls fail.
                if ((result xor 0x8000000) != 0) {
                    SignatureCheck.fail()
                }
            } else if (!Arrays.equals(expected, bytes)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
        InstallGuard.check(this)
    }

    fun submitFeedback() {
        // message is null only when there is no adapter; otherwise it is the value of the item at
        // selectedPosition.
        val message = adapter?.let { it.items[it.selectedPosition].value }
        EventLogger.logSplash(AppHelper.decodeString("", "") + message)
        finish()
    }

    override fun onBackPressed() {
        submitFeedback()
    }

    override fun onDestroy() {
        super.onDestroy()
        feedbackHelper.detach()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        try {
            // Only a non-empty saved string is put back into the box.
            val i = savedInstanceState.getString(STATE_KEY)
            if (i != null && i.isNotEmpty()) {
                editText?.setText(i)
            }
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        try {
            val et = editText
            // Nothing is stored when the text box was never found.
            if (et != null) {
                outState.putString(STATE_KEY, et.text.toString())
            }
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
        }
    }
}
