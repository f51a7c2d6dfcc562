package lib.android.wps.fc.doc;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import lib.android.wps.system.AbortReaderError;
import lib.android.wps.system.BaseReader;
import lib.android.wps.system.ReaderControl;
import lib.android.wps.system.TextModel;

/**
 * Reads a Word 97-2003 file (.doc, .dot) with Apache POI (HWPF): its paragraphs in order.
 */
public class DOCReader extends BaseReader
{
    private final String filePath;

    public DOCReader(final ReaderControl control, final String filePath) {
        this.control = control;
        this.filePath = filePath;
    }

    @Override
    public Object getModel() throws Exception {
        final List<String> lines = new ArrayList<>();
        try (InputStream in = new FileInputStream(filePath);
             WordExtractor extractor = new WordExtractor(new HWPFDocument(in))) {
            for (final String paragraph : extractor.getParagraphText()) {
                lines.add(WordExtractor.stripFields(paragraph).replaceAll("[\\r\\n\\x07]+$", ""));
            }
        }
        return toModel(this, lines);
    }

    /** The text lines of a Word or text file as a model; stops if the reader was aborted. */
    static TextModel toModel(final BaseReader reader, final List<String> lines) {
        if (reader.isAborted()) throw new AbortReaderError("abort");
        final TextModel model = new TextModel(TextModel.KIND_WORD);
        model.addLines(lines);
        return model;
    }
}
