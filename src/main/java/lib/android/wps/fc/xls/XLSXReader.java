package lib.android.wps.fc.xls;

import lib.android.wps.system.BaseReader;
import lib.android.wps.system.ReaderControl;

/**
 * Reads an Excel workbook (.xlsx, .xltx, .xltm, .xlsm) with Apache POI, as XLSReader does.
 */
public class XLSXReader extends BaseReader
{
    private final String filePath;

    public XLSXReader(final ReaderControl control, final String filePath, final boolean parseByStream) {
        this.control = control;
        this.filePath = filePath;
    }

    @Override
    public Object getModel() throws Exception {
        return XLSReader.readWorkbook(this, filePath);
    }
}
