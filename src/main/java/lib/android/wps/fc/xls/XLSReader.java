/*
 * Turns a workbook into a sheet-kind TextModel with one named part per sheet and one tab-separated
 * line per row. The static readWorkbook does the work, and XLSXReader calls it too, so both
 * formats share one path.
 */
package lib.android.wps.fc.xls;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.android.wps.system.AbortReaderError;
import lib.android.wps.system.BaseReader;
import lib.android.wps.system.ReaderControl;
import lib.android.wps.system.TextModel;

/**
 * Reads an Excel 97-2003 workbook (.xls, .xlt) with Apache POI: each sheet a part of the model,
 * each row one line: the row number, then the cells' shown values by column, tab-separated
 * (an empty cell keeps its column).
 */
public class XLSReader extends BaseReader
{
    private final String filePath;

    public XLSReader(final ReaderControl control, final String filePath) {
        this.control = control;
        this.filePath = filePath;
    }

    @Override
    public Object getModel() throws Exception {
        return readWorkbook(this, filePath);
    }

    static TextModel readWorkbook(final BaseReader reader, final String filePath) throws Exception {
        final TextModel model = new TextModel(TextModel.KIND_SHEET);
        // DataFormatter gives each cell's value as shown, using its number or date format, not the
        // raw stored value.
        final DataFormatter formatter = new DataFormatter();
        try (Workbook workbook = WorkbookFactory.create(new File(filePath), null, true)) {
            for (final Sheet sheet : workbook) {
                if (reader.isAborted()) throw new AbortReaderError("abort");
                model.startPart(sheet.getSheetName());
                final List<String> lines = new ArrayList<>();
                // Iterating a sheet yields only rows that exist, so the written row numbers can
                // jump, for example from 3 to 7.
                for (final Row row : sheet) {
                    // POI row numbers start at 0, so each line starts with the number a user sees:
                    // row index 4 is written as 5.
                    final StringBuilder line = new StringBuilder().append(row.getRowNum() + 1);
                    // getLastCellNum is one past the last cell. It is -1 for a row without cells,
                    // which leaves only the number. A missing cell gives an empty field: x in A
                    // and z in C give 5, x, empty and z joined by tabs.
                    for (int col = 0; col < row.getLastCellNum(); col++) {
                        final Cell cell = row.getCell(col);
                        line.append('\t').append(cell == null ? "" : formatter.formatCellValue(cell));
                    }
                    lines.add(line.toString());
                }
                model.addLines(lines);
            }
        }
        return model;
    }
}
