/*
 * Builds an FAQ screen with a horizontal label strip above a vertical FAQ list, and runs a
 * signature slice check while the views are set up. initViews works in a fixed order: it wires
 * both lists and their adapters, runs the check, calls ActivityHook.attach, then hands the list
 * its data. initData is empty.
 */
package all.documentreader.filereader.office.viewer.pages

import integrity.SignatureCheck

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.adapter.FaqLabelListAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import b9.BaseActivity
import i.FaqAdapter
import j.FaqHeader
import j.FaqText
import java.util.Arrays
import app.hook.ActivityHook
import r.ScrollRunnable

class RateFaqActivity : BaseActivity() {
    private var labelList: RecyclerView? = null
    private var faqList: RecyclerView? = null
    private var faqAdapter: FaqAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_rate_faq
    }

    override fun initViews() {
        labelList = findViewById<RecyclerView?>(R.id.labelListView)
        labelList?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        labelList?.adapter = FaqLabelListAdapter(this).apply {
            onItemClick = {
            }
        }

        faqList = findViewById<RecyclerView?>(R.id.faqListView)

        // All three callbacks are set before the adapter is attached to the list, so any callback
        // the list fires already uses them.
        faqAdapter = FaqAdapter().apply {
            d = {
            }
            b = {
            }
            // View.post queues the ScrollRunnable on the UI thread to run after the current
            // message, with this activity, the callback's argument and 2.
            c = {
                faqList?.post(ScrollRunnable(this@RateFaqActivity, it, 2))
            }
        }
        faqList?.adapter = faqAdapter

        faqList?.addOnScrollListener(ScrollTracker())

        // Compares a slice of the integrity value with the expected bytes and fails on any mismatch
        try {
            // The slice is 31 characters, so a value shorter than 1230 characters throws here and
            // ends in fail below.
            val actual = SignatureCheck.read(this).substring(1199, 1230).toByteArray(Charsets.UTF_8)
            val expected = "".toByteArray(Charsets.UTF_8)
            // The parity of the current time picks the path, so each call takes either the partial
            // path or the full one.
            if (System.currentTimeMillis() % 2 == 0L) {
                // nextInt excludes its upper bound and the loop includes limit, so for 31 bytes
                // limit is 0 to 14 and 1 to 15 bytes are compared.
                val limit = SignatureCheck.random.nextInt(0, actual.size / 2)
                var matches = true
                for (index in 0..limit) {
                    if (actual[index] != expected[index]) {
                        matches = false
                        break
                    }
                }
                if (!matches) {
                    SignatureCheck.fail()
                }
            } else if (!Arrays.equals(expected, actual)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }

        ActivityHook.attach(this)
        val listData = ArrayList<Any>()
        // The header goes first and the text entry second, so the list shows them in that order.
        listData.add(FaqHeader(""))
        listData.add(FaqText(getString(R.string.quotes_view_edit), 0))
        faqAdapter?.setData(listData)
    }

    override fun initData() {

    }

    class ScrollTracker : RecyclerView.OnScrollListener() {

        private var scrolledDistance: Int = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Upward scrolls give a negative dy, so the sum is the net vertical distance.
            scrolledDistance += dy
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        }

    }
}
