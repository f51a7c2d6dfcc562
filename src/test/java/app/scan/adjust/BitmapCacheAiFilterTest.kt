package app.scan.adjust

import ai.filter.task.AiFilterManager
import ai.filter.task.AiFilterRequestTask
import android.graphics.Bitmap
import android.graphics.Color
import app.common.PrefsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.aifilter.LocalAiFilterServer
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket

/**
 * The AI enhance filter (filter 13) of a scanned page, as the adjust screen loads its output: the
 * picture goes to the filter server named by the setting ai_filter_server_url and comes back filtered
 * (legacy graphics: sizes, not pixels, are checked).
 */
@RunWith(RobolectricTestRunner::class)
class BitmapCacheAiFilterTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun clear() {
        BitmapCache.pictures.clear()
        AiFilterManager.cancelAll()
    }

    private fun page(id: Long): CropItem {
        val file = File(app.cacheDir, "page$id.jpg")
        val bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 40, 40)) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return CropItem().apply { this.id = id; path = file.path; filterType = 13 }.also { BitmapCache.pictures.add(it) }
    }

    private fun serverAt(url: String) = PrefsHelper.getInstance(app).putString(AiFilterRequestTask.KEY_SERVER_URL, url, false)

    @Test
    fun pageComesBackGreyFromTheFilterServer() {
        LocalAiFilterServer().start().use { server ->
            serverAt(server.baseUrl)
            val item = page(101)
            val (bitmap, mode) = runBlocking { BitmapCache.loadOutputBitmap(app, 101) }
            assertSame(FilterMode.Success, mode)
            assertEquals(60 to 40, bitmap!!.width to bitmap.height)
            assertTrue(File(item.filteredPath).length() > 0) // the server's picture, kept as the page's filtered file
        }
    }

    @Test
    fun noServerFailsTheFilter() {
        val closedPort = ServerSocket(0).use { it.localPort }
        serverAt("http://localhost:$closedPort/")
        page(102)
        val (bitmap, mode) = runBlocking { BitmapCache.loadOutputBitmap(app, 102) }
        assertSame(FilterMode.Failed, mode)
        assertEquals(null, bitmap)
    }

    /** The page's filter cancelled (its view recycled) while the server has not answered yet: the waiting load ends as failed. */
    @Test
    fun cancelledFilterEndsTheWaitingLoad() {
        ServerSocket(0, 16, InetAddress.getLoopbackAddress()).use { silent ->
            serverAt("http://" + silent.inetAddress.hostAddress + ":" + silent.localPort + "/")
            page(103)
            val mode = runBlocking {
                val load = async(Dispatchers.Default) { BitmapCache.loadOutputBitmap(app, 103).second }
                withTimeout(5_000) { while (!AiFilterManager.callbacksByKey.containsKey("103")) delay(10) }
                AiFilterManager.cancel("103")
                withTimeoutOrNull(5_000) { load.await() }.also { load.cancel() }
            }
            assertSame(FilterMode.Failed, mode)
        }
    }
}
