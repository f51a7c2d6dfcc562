/*
 * Exercises ZjPDFCore on PDFs that PDFBox writes into the cache directory. Each test builds a
 * fresh file with makePdf, opens it with a new core, and releases the core with onDestroy at the
 * end. The tests cover opening, rendering, case-insensitive search, ink annotations that survive a
 * save and reopen, password checks, page insertion with step-by-step undo, and page resizing.
 * Rendering runs under Robolectric's native graphics mode, so pixel counts on real bitmaps can be
 * checked.
 */
package lib.pdfeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import app.jaldetro.AnnotationGeometry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZjPDFCoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Two letter-size pages, one word each, written at 100, 92 from the top left. */
    private File makePdf(String name, String password) throws Exception {
        // PDFBox-Android needs its resource loader set up before it loads fonts such as the
        // Helvetica used below.
        PDFBoxResourceLoader.init(context);
        File file = new File(context.getCacheDir(), name);
        try (PDDocument doc = new PDDocument()) {
            for (String word : new String[]{"alpha", "bravo"}) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.beginText();
                    cs.setFont(PDType1Font.HELVETICA, 24);
                    // PDF coordinates start at the bottom left; on the default 792-point-high page
                    // a baseline at y 700 lies 92 points from the top, which is what the search
                    // test measures.
                    cs.newLineAtOffset(100, 700);
                    cs.showText(word);
                    cs.endText();
                }
            }
            if (password != null) {
                // The second argument is the user password, the one a reader needs to open the
                // file; without a protection policy the file opens freely.
                doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
            }
            doc.save(file);
        }
        return file;
    }

    /**
     * Counts exact ARGB matches only, so anti-aliased edge pixels in a blend of colours are not
     * counted.
     */
    private static int countPixels(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void opensRendersSearchesAndSavesInk() throws Exception {
        File file = makePdf("two.pdf", null);
        ZjPDFCore core = new ZjPDFCore(context, file.getPath());
        assertFalse(core.needsPassword());
        assertEquals(2, core.countPages());

        // Index 1 is the second page, the one holding "bravo".
        PointF size = core.getPageSize(1);
        Bitmap bitmap = Bitmap.createBitmap((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);
        // The full-page size and a 0, 0 origin with the same width and height draw the whole page
        // at one pixel per point.
        core.drawPageWithoutFreeText(bitmap, 1, (int) size.x, (int) size.y, 0, 0, (int) size.x, (int) size.y,
                new ZjPDFCore.Cookie());
        int white = countPixels(bitmap, Color.WHITE);
        // A fresh ARGB bitmap starts transparent, so some white proves the page background was
        // drawn and fewer than all white proves the text darkened some pixels.
        assertTrue(white > 0 && white < bitmap.getWidth() * bitmap.getHeight());

        // Page 0 holds only "alpha", so the word is not found there; the upper-case query on page
        // 1 still hits, so search ignores case.
        assertEquals(0, core.searchPage(0, "bravo").length);
        RectF[] hits = core.searchPage(1, "BRAVO");
        assertEquals(1, hits.length);
        // The hit is in top-left page coordinates: it starts at x 100, and its bottom lies near
        // the baseline 92 points down.
        assertTrue(hits[0].left >= 99 && hits[0].left < 101);
        assertTrue(hits[0].bottom > 80 && hits[0].bottom < 100);

        // One stroke of two points, a horizontal line at y 300 from x 100 to x 400, red and 6
        // wide.
        core.addInkAnnotation(1, new PointF[][]{{new PointF(100, 300), new PointF(400, 300)}},
                new int[]{Color.RED}, new float[]{6f});
        assertTrue(core.hasChanges());
        // The save writes back to the same path, which the reopened core reads.
        assertTrue(core.save());
        core.onDestroy();

        ZjPDFCore reopened = new ZjPDFCore(context, file.getPath());
        assertEquals(2, reopened.countPages());
        Bitmap patch = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        // The patch shows the page region from x 150 to 350 and y 280 to 320 at full page size;
        // the line at y 300 crosses all 200 columns, about 6 rows thick, so more than 600 exact
        // red pixels leaves room for blended edges.
        reopened.drawPageWithoutFreeText(patch, 1, (int) size.x, (int) size.y, 150, 280, 200, 40,
                new ZjPDFCore.Cookie());
        assertTrue(countPixels(patch, Color.RED) > 200 * 3);
        // The first undo takes off the saved ink; the second finds no annotation left on page 1.
        assertTrue(reopened.whenUndoAnnotation(1));
        assertFalse(reopened.whenUndoAnnotation(1));
        reopened.onDestroy();
    }

    @Test
    public void passwordOpensOnlyWithTheRightOne() throws Exception {
        File file = makePdf("locked.pdf", "secret");
        ZjPDFCore core = new ZjPDFCore(context, file.getPath());
        assertTrue(core.needsPassword());
        // Until the password is accepted the locked document reports no pages.
        assertEquals(0, core.countPages());
        assertFalse(core.authenticatePassword("wrong"));
        assertTrue(core.authenticatePassword("secret"));
        assertEquals(2, core.countPages());
        core.onDestroy();
    }

    @Test
    public void organizeInsertsPagesAndUndoesEachStep() throws Exception {
        File file = makePdf("organize.pdf", null);
        File other = makePdf("other.pdf", null);
        ZjPDFCore core = new ZjPDFCore(context, file.getPath());
        // Two pages 200 wide are added ahead of the two existing pages, as the count of four and
        // page 0's width show.
        assertTrue(core.insertBlankPages(new Rect(0, 0, 200, 300), 255, 0, 0, 0, 2, 0, 0));
        assertEquals(4, core.countPagesInOrganize());
        assertEquals(200f, core.getPageSize(0).x, 0.01f);
        // Both pages of the other file go in at index 4, the end, so its "bravo" page lands at
        // index 5.
        assertEquals(2, core.insertFiles(new String[]{other.getPath()}, 4));
        assertEquals(1, core.searchPage(5, "bravo").length);
        // Undo reverses the steps latest first: the inserted file, then the blank pages, and then
        // there is nothing left to undo.
        assertTrue(core.undo());
        assertEquals(4, core.countPages());
        assertTrue(core.undo());
        assertEquals(2, core.countPages());
        assertFalse(core.undo());
        core.onDestroy();
    }

    @Test
    public void undoOfAnInkTakesTheInksEntryOffTheList() throws Exception {
        File file = makePdf("ink.pdf", null);
        ZjPDFCore core = new ZjPDFCore(context, file.getPath());
        PointF[][] stroke = {{new PointF(100, 300), new PointF(400, 300)}};
        core.addInkAnnotation(0, stroke, new int[]{Color.RED}, new float[]{6f});
        // listed as the viewer's InkAddTask lists it
        core.getPdfAnnotationManager().annotations.addAll(
                AnnotationGeometry.buildAnnotations(0, stroke, new int[]{Color.RED}, new float[]{6f}, core.getPageSize(0)));
        // Undoing the ink takes its entry off the annotations list and leaves one entry in
        // pending.
        assertTrue(core.whenUndoAnnotation(0));
        assertTrue(core.getPdfAnnotationManager().annotations.isEmpty());
        assertEquals(1, core.getPdfAnnotationManager().pending.size());
        core.onDestroy();
    }

    @Test
    public void resizingOnWhitePaperKeepsTheTextShown() throws Exception {
        File file = makePdf("resize.pdf", null);
        ZjPDFCore core = new ZjPDFCore(context, file.getPath());
        assertTrue(core.resizePages(new int[]{0}, 0, 0, 255, 255, 255));
        PointF size = core.getPageSize(0);
        Bitmap bitmap = Bitmap.createBitmap((int) size.x, (int) size.y, Bitmap.Config.ARGB_8888);
        core.drawPageWithoutFreeText(bitmap, 0, (int) size.x, (int) size.y, 0, 0, (int) size.x, (int) size.y,
                new ZjPDFCore.Cookie());
        // Not every pixel is white, so the text still draws over the page's new white background.
        assertTrue(countPixels(bitmap, Color.WHITE) < bitmap.getWidth() * bitmap.getHeight());
        core.onDestroy();
    }
}
