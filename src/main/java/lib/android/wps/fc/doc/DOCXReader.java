package lib.android.wps.fc.doc;

import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import lib.android.wps.system.BaseReader;
import lib.android.wps.system.ReaderControl;
import lib.android.wps.system.TextModel;

/**
 * Reads a .docx (.dotx, .dotm) with Apache POI: its paragraphs in order, and each table row as
 * one line of tab-separated cells. The two stream flags of the engine's reader change nothing
 * here: POI reads the package from a stream either way.
 */
public class DOCXReader extends BaseReader
{
    private final String filePath;

    public DOCXReader(final ReaderControl control, final String filePath, final boolean parseByStream,
                      final boolean filterStream) {
        this.control = control;
        this.filePath = filePath;
    }

    @Override
    public Object getModel() throws Exception {
        final List<String> lines = new ArrayList<>();
        try (InputStream in = new FileInputStream(filePath); XWPFDocument document = new XWPFDocument(in)) {
            for (final IBodyElement element : document.getBodyElements()) {
                if (element instanceof XWPFParagraph) {
                    lines.add(((XWPFParagraph) element).getText());
                } else if (element instanceof XWPFTable) {
                    for (final XWPFTableRow row : ((XWPFTable) element).getRows()) {
                        final StringBuilder line = new StringBuilder();
                        for (final XWPFTableCell cell : row.getTableCells()) {
                            if (line.length() > 0) line.append('\t');
                            line.append(cell.getText());
                        }
                        lines.add(line.toString());
                    }
                }
            }
        }
        return DOCReader.toModel(this, lines);
    }
}
