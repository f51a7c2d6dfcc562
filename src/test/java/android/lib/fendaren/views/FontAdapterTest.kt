/*
 * Checks that a recycled font row keeps the title of the font it was last bound to, even when a
 * cover load started for its earlier font finishes later. Glide's registry gets a loader that
 * answers every string model with a red drawable, so cover loads complete without a network. Two
 * view holders are bound: one of them is left alone, and its cover landing shows when loads have
 * arrived. Glide is torn down after the test so the prepended loader does not reach other tests.
 */
package android.lib.fendaren.views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.fendaren.FontDownInfoState
import app.fendaren.FontDownloadInfo
import app.fendaren.FontFileState
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The font list's rows (FontsManagerView's list, which no screen builds here): the adapter driven as its list drives it. */
@RunWith(RobolectricTestRunner::class)
class FontAdapterTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * No click is performed in this test, so both callbacks do nothing.
     */
    private val listener = object : FontAdapter.FontItemClickListener {
        override fun onFontSelected(fontDownInfoState: FontDownInfoState) {}
        override fun onDownloadRequested(fontDownInfoState: FontDownInfoState) {}
    }

    /**
     * Each font is marked as already on disk; an empty coverUri gives a font with no web cover,
     * which is what the rebound row gets.
     */
    private fun font(name: String, coverUri: String) = FontAdapterData.FontInfoData(
        FontDownInfoState(FontDownloadInfo(name, name, "", coverUri, 0, 1f), FontFileState.Exist), false, true)

    /** Serves every web cover as one colour: the covers' server can't be reached here. */
    private fun serveCovers() {
        // prepend puts this factory ahead of Glide's own String loaders, and handles() accepts
        // every model, so every string cover such as "serif.png" is answered here.
        Glide.get(context).registry.prepend(String::class.java, Drawable::class.java, object : ModelLoaderFactory<String, Drawable> {
            override fun build(factory: MultiModelLoaderFactory) = object : ModelLoader<String, Drawable> {
                override fun handles(model: String) = true
                override fun buildLoadData(model: String, width: Int, height: Int, options: Options) =
                    ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<Drawable> {
                        // The drawable is handed over at once, inside loadData; Glide still
                        // delivers the result to its target through the main looper, which the
                        // test idles below.
                        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable>) = callback.onDataReady(ColorDrawable(Color.RED))
                        override fun cleanup() {}
                        override fun cancel() {}
                        override fun getDataClass() = Drawable::class.java
                        override fun getDataSource() = DataSource.LOCAL
                    })
            }
            override fun teardown() {}
        })
    }

    /** A row bound to a font with a web cover and, before the cover arrives, bound again to a font with none (as a fast scroll recycles it) keeps its new title. */
    @Test
    fun aRowBoundAgainBeforeItsCoverArrivesKeepsItsNewFontsTitle() {
        serveCovers()
        try {
            val adapter = FontAdapter(context, listener)
            adapter.submitList(arrayListOf(font("Serif", "serif.png"), font("Plain", "")))
            val parent = FrameLayout(context)
            val row = adapter.onCreateViewHolder(parent, 1) as FontAdapter.FontInfoViewHolder
            val other = adapter.onCreateViewHolder(parent, 1) as FontAdapter.FontInfoViewHolder
            // The row's first binding starts a cover load for "Serif".
            adapter.onBindViewHolder(row, 0)
            // other is bound to the same font and never rebound, so its title going away marks
            // that the cover loads have landed.
            adapter.onBindViewHolder(other, 0)
            // Rebinding row to "Plain" before any looper idle, as a fast scroll would, while the
            // "Serif" load started for it may still be in flight.
            adapter.onBindViewHolder(row, 1)
            // Up to 250 rounds of 20 ms, about five seconds, of idling the main looper, stopping
            // as soon as the untouched holder's cover hides its title.
            for (i in 0 until 250) {
                shadowOf(Looper.getMainLooper()).idle()
                if (other.title.visibility == View.GONE) break
                Thread.sleep(20)
            }

            assertEquals(View.GONE, other.title.visibility) // the cover has arrived where it belongs
            // A stale "Serif" cover landing in row would hide its title the same way, so this is
            // the check the test exists for.
            assertEquals(View.VISIBLE, row.title.visibility)
            assertEquals("Plain", row.title.text.toString())
        } finally {
            // Resets Glide's singleton so the next test builds a fresh one without the prepended
            // loader, even when an assertion fails.
            Glide.tearDown()
        }
    }
}
