// Stand-in for the converter library's per-app manager (androidx.appcompat.libconvert, named b_2 by
// its callers). A conversion runs on a thread of its own, as the library's does: pdfbox-android reads
// the PDF's text page by page and POI writes it as a .docx (one paragraph a line, each page from a
// new page), reporting progress per page and the words counted on success.
package androidx.appcompat.libconvert;

import android.content.Context;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

public final class b_2 {
    private static b_2 instance;

    private final Context context;
    private volatile boolean canceled;

    /** True while a conversion runs. */
    public volatile boolean converting;

    private b_2(Context context) {
        this.context = context;
    }

    public static synchronized b_2 c(Context context) {
        if (instance == null) instance = new b_2(context.getApplicationContext());
        return instance;
    }

    /** Stops the running conversion before its next page; it ends in onCanceled. */
    public void cancelForce() {
        canceled = true;
    }

    /** Converts {@code inputPath} to a Word file at {@code outputPath}; the callback hears from the conversion's thread. */
    public void convert(String inputPath, String outputPath, ConvertCore.ConvertCallback callback) {
        canceled = false;
        converting = true;
        new Thread(() -> {
            try {
                run(inputPath, outputPath, callback);
            } finally {
                converting = false;
            }
        }, "libconvert").start();
    }

    private void run(String inputPath, String outputPath, ConvertCore.ConvertCallback callback) {
        if (!PDFBoxResourceLoader.isReady()) PDFBoxResourceLoader.init(context);
        PDDocument pdf;
        try {
            pdf = PDDocument.load(new File(inputPath));
        } catch (Exception e) {
            callback.onFailed(inputPath, outputPath, ConvertCore.ConvertResult.OPEN_FAILED);
            callback.onFinally(inputPath, outputPath, ConvertCore.ConvertResult.OPEN_FAILED);
            return;
        }
        try (PDDocument doc = pdf; XWPFDocument docx = new XWPFDocument()) {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setLineSeparator("\n");
            int pages = doc.getNumberOfPages();
            int words = 0;
            for (int page = 1; page <= pages; page++) {
                if (endIfCanceled(inputPath, outputPath, callback)) return;
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                String[] lines = stripper.getText(doc).replaceAll("\\s+$", "").split("\n");
                for (int i = 0; i < lines.length; i++) {
                    XWPFParagraph paragraph = docx.createParagraph();
                    paragraph.setPageBreak(page > 1 && i == 0);
                    paragraph.createRun().setText(lines[i]);
                    String line = lines[i].trim();
                    if (!line.isEmpty()) words += line.split("\\s+").length;
                }
                callback.onProgress(ConvertCore.Stages.CONVERT, page, pages);
            }
            if (endIfCanceled(inputPath, outputPath, callback)) return;
            try (OutputStream out = new FileOutputStream(outputPath)) {
                docx.write(out);
            }
            ConvertCore.ConvertData data = new ConvertCore.ConvertData();
            data.words = words;
            callback.onSuccess(inputPath, outputPath, data);
            callback.onFinally(inputPath, outputPath, null);
        } catch (Exception e) {
            callback.onException(outputPath, inputPath, e);
            callback.onFinally(inputPath, outputPath, null);
        }
    }

    private boolean endIfCanceled(String inputPath, String outputPath, ConvertCore.ConvertCallback callback) {
        if (!canceled) return false;
        callback.onCanceled(inputPath, "canceled");
        callback.onFinally(inputPath, outputPath, null);
        return true;
    }
}
