package all.documentreader.filereader.office.viewer

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ImageAdapter
import app.core2.AppHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The feedback screen needs its reasons, a title and a file-provider authority. Their keys are
 * hidden strings that decode to one key, so a list and a title can't both arrive: the screen refuses
 * to open, as it does when a caller leaves them out.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    @Test
    fun refusesToOpenWithoutReasonsAndTitle() {
        val app = RuntimeEnvironment.getApplication()
        val key = AppHelper.decodeString("", "")
        val intent = Intent(app, FeedbackActivity::class.java)
            .putStringArrayListExtra(key, arrayListOf("slow", "crash"))
        assertThrows(RuntimeException::class.java) {
            Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup()
        }
    }

    /** A photo picked for the feedback shows in the photo row: its cell (no corner radius set) draws the picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPickedPhotoIsDrawnInItsCell() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).get()
        val photo = File(activity.cacheDir, "photo.png")
        val red = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        photo.outputStream().use { red.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val adapter = ImageAdapter(arrayListOf(photo.path), activity)
        val holder = adapter.onCreateViewHolder(RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false) }, 0)
        adapter.onBindViewHolder(holder, 0)
        val cell = holder.itemView
        val exactly = View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY)
        cell.measure(exactly, exactly)
        cell.layout(0, 0, 80, 80)
        val image = cell.findViewById<View>(R.id.img)
        val shot = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        image.draw(Canvas(shot))
        assertEquals(Color.RED, shot.getPixel(image.width / 2, image.height / 2))
    }
}
