package all.documentreader.filereader.office.viewer.pages

import all.documentreader.filereader.office.viewer.R
import all.documentreader.filereader.office.viewer.wps.ExitTrap
import all.documentreader.filereader.office.viewer.wps.layOut
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.documents.process.ImportState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The template feedback page. Its certificate check ends the run on this unsigned build; the test
 * takes the app's way in: the first back press on the template list asks for feedback.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateFeedbackActivityTest {
    @get:Rule val exitTrap = ExitTrap()

    /**
     * The page lays out its photo row before its check ends the start: the add control, no photo yet
     * (and the submit control, which shows its word).
     * The add control opens the picker (storage access given), and the picked photo shows in the row,
     * at a size that shows it, with the add control beside it.
     */
    @Test
    fun photoRowAddsAPickedPhoto() {
        // FileProvider keeps each authority's folders in a static cache: an earlier test's app folders go
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = startedUpToItsCheck(TemplateFeedbackActivity::class.java)
        layOut(activity)
        assertEquals("Submit", activity.findViewById<TextView>(R.id.submitButton).text.toString())
        val thanks = activity.findViewById<ImageView>(R.id.ivThanks)
        assertNotNull(thanks.drawable)
        thanks.performClick() // takes the tap, the page stays
        assertFalse(activity.isFinishing)
        val row = activity.findViewById<RecyclerView>(R.id.pathList)
        assertEquals(1, row.childCount)
        val cell = row.getChildAt(0)
        val add = cell.findViewById<View>(R.id.addView)
        assertEquals(View.VISIBLE, add.visibility)
        assertEquals(View.GONE, cell.findViewById<View>(R.id.deleteImage).visibility)
        val shown = 48 * activity.resources.displayMetrics.density
        assertTrue(add.width >= shown && add.height >= shown)

        add.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1002, picker.requestCode)
        val photo = File(activity.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        layOut(activity)

        val photoCell = row.findViewHolderForAdapterPosition(0)!!.itemView
        val image = photoCell.findViewById<ImageView>(R.id.image)
        assertNotNull(image.drawable)
        assertTrue(image.width >= shown && image.height >= shown)
        assertEquals(View.VISIBLE, photoCell.findViewById<View>(R.id.deleteImage).visibility)
        assertEquals(View.VISIBLE, row.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.addView).visibility)
    }

    /** The screen started as far as its signature check, which ends this unsigned build's start. */
    private fun <T : Activity> startedUpToItsCheck(screen: Class<T>): T {
        val controller = Robolectric.buildActivity(screen)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        return controller.get()
    }

    /** A fresh page's Submit stays off until a reason is picked. */
    @Test
    fun submitWaitsForAReason() {
        val controller = Robolectric.buildActivity(TemplateFeedbackActivity::class.java)
        assertTrue(exitTrap.endedByCheck { controller.setup() })
        val activity = controller.visible().get()
        val submit = activity.findViewById<View>(R.id.submitButton)
        assertFalse(submit.isEnabled)
        activity.findViewById<RecyclerView>(R.id.itemList).getChildAt(0).performClick()
        assertTrue(submit.isEnabled)
    }

    /** The feedback sent, the list asks to quit: its button shows its word and closes the list. */
    @Test
    fun backOnTemplateListAsksForFeedback() {
        val list = startedUpToItsCheck(TemplateListActivity::class.java)
        TemplateListActivity.skipBackFeedback = false
        val back = list.findViewById<ImageView>(R.id.imgBack)
        assertNotNull(back.drawable)
        back.performClick()
        val started = shadowOf(list).nextStartedActivityForResult
        assertEquals(TemplateFeedbackActivity::class.java.name, started.intent.component?.className)
        assertEquals(3245, started.requestCode)

        ImportState.feedbackSent = true
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null)
        val quit = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.aij)
        assertEquals("Exit", quit.text.toString())
        quit.performClick()
        shadowOf(Looper.getMainLooper()).idle() // the dismissal reaches its listener through the looper
        assertTrue(list.isFinishing)
    }

    /** The camera refused for good: the sheet that offers the settings shows its two buttons' words; Cancel closes it. */
    @Test
    fun cameraRefusedShowsTheSettingsSheetWithItsWords() {
        val activity = startedUpToItsCheck(TemplateFeedbackActivity::class.java)
        activity.onRequestPermissionsResult(1003, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        assertEquals(listOf("Exit", "Cancel"), listOf(R.id.tvTitle, R.id.btnClose).map { sheet.findViewById<TextView>(it).text.toString() })
        sheet.findViewById<View>(R.id.btnClose).performClick()
        assertFalse(sheet.isShowing)
    }
}
