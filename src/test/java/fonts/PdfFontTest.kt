/*
 * Checks that PdfFont equality and hash code follow its S3FontInfo and not its download status or
 * local path, so a listed font and the same font once downloaded count as one entry.
 */
package fonts

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class PdfFontTest {
    /**
     * Every field is derived from the name, so two calls with one name give infos that differ in
     * no field.
     */
    private fun info(name: String) =
        S3FontInfo(name, name.lowercase(), FontInnerInfo("$name-Regular"), 0, 0, "A", "$name.zip", "/$name/", "$name.ttf")

    @Test
    fun sameFontInfoIsTheSameFontWhateverItsDownloadState() {
        val listed = PdfFont(info("Arimo"))
        val downloaded = PdfFont(info("Arimo")).apply {
            status = DownloadStatus.EXIST
            localPath = "/data/fonts/arimo/"
        }
        assertEquals(listed, downloaded)
        assertEquals(listed.hashCode(), downloaded.hashCode())
    }

    @Test
    fun differentFontInfoIsAnotherFont() {
        assertNotEquals(PdfFont(info("Arimo")), PdfFont(info("Lato")))
    }
}
