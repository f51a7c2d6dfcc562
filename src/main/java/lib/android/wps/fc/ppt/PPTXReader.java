package lib.android.wps.fc.ppt;

import lib.android.wps.system.BaseReader;
import lib.android.wps.system.ReaderControl;

/**
 * Reads a PowerPoint deck (.pptx, .pptm, .potx, .ppsx ...) with Apache POI, as PPTReader does.
 */
public class PPTXReader extends BaseReader
{
    private final String filePath;

    public PPTXReader(final ReaderControl control, final String filePath) {
        this.control = control;
        this.filePath = filePath;
    }

    @Override
    public Object getModel() throws Exception {
        return PPTReader.readSlides(this, filePath);
    }
}
