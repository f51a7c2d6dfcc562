/*
 * Default DocumentReader: it returns no model and reports itself finished at once, so a
 * BackReaderThread loop over it never calls backReader. Aborting only sets the flag that isAborted
 * returns.
 */
package lib.android.wps.system;

import java.io.File;
import java.io.IOException;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

public class BaseReader implements DocumentReader
{
    protected ReaderControl control;
    /**
     * Set by abortReader and never cleared here; subclasses can poll it to stop work.
     */
    protected boolean abortReader;

    @Override
    public Object getModel() throws Exception {
        return null;
    }

    public ReaderControl getControl() {
        return control;
    }

    @Override
    public void abortReader() {
        abortReader = true;
    }

    @Override
    public void backReader() throws IOException, InvalidFormatException {
    }

    @Override
    public boolean isReaderFinish() {
        return true;
    }

    @Override
    public boolean isAborted() {
        return abortReader;
    }

    @Override
    public void dispose() {
    }

    public boolean searchContent(final File file, final String s) throws IOException, InvalidFormatException {
        return false;
    }
}
