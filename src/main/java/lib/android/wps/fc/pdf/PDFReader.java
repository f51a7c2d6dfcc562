package lib.android.wps.fc.pdf;

import java.io.IOException;

import lib.android.wps.system.BaseReader;
import lib.android.wps.system.ReaderControl;

/**
 * The office engine stand-in shows no PDF: PDFs open in the app's PDF viewer. Reading one here
 * fails, which the screen reports as a file it can't open.
 */
public class PDFReader extends BaseReader
{
    private final String filePath;

    public PDFReader(final ReaderControl control, final String filePath) {
        this.control = control;
        this.filePath = filePath;
    }

    @Override
    public Object getModel() throws Exception {
        throw new IOException("PDF is shown by the PDF viewer, not the office engine: " + filePath);
    }
}
