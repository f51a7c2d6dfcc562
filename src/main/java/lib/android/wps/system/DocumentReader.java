/*
 * Reader contract: getModel returns the parsed model, backReader repeats until isReaderFinish is
 * true, and abortReader and dispose stop and release the reader.
 */
package lib.android.wps.system;

import java.io.IOException;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

public interface DocumentReader
{
    Object getModel() throws Exception;

    void abortReader();

    boolean isAborted();

    boolean isReaderFinish();

    void backReader() throws IOException, InvalidFormatException;

    void dispose();
}
