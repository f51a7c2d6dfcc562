package lib.android.wps.fc.doc;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lib.android.wps.system.BaseReader;
import lib.android.wps.system.ReaderControl;

/**
 * Reads a text file as it is, line by line, in the given encoding (UTF-8 when none is given or
 * the name is unknown); a leading byte-order mark is dropped.
 */
public class TXTReader extends BaseReader
{
    private final String filePath;
    private final String encoding;

    public TXTReader(final ReaderControl control, final String filePath, final String encoding) {
        this.control = control;
        this.filePath = filePath;
        this.encoding = encoding;
    }

    @Override
    public Object getModel() throws Exception {
        Charset charset = StandardCharsets.UTF_8;
        if (encoding != null && !encoding.isEmpty() && Charset.isSupported(encoding)) charset = Charset.forName(encoding);
        final List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), charset))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (lines.isEmpty() && line.startsWith("\uFEFF")) line = line.substring(1);
                lines.add(line);
            }
        }
        return DOCReader.toModel(this, lines);
    }
}
