/*
 * Turns a slide deck into a slide-kind TextModel with one page per slide, read with POI's
 * SlideShowFactory. The static readSlides does the work, and PPTXReader calls it too, so both
 * formats go through one path.
 */
package lib.android.wps.fc.ppt;

import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.sl.usermodel.TextShape;

import java.io.File;

import lib.android.wps.system.AbortReaderError;
import lib.android.wps.system.BaseReader;
import lib.android.wps.system.ReaderControl;
import lib.android.wps.system.TextModel;

/**
 * Reads a PowerPoint 97-2003 deck (.ppt, .pot, .pps) with Apache POI: one page a slide, holding
 * the text of its text shapes in order.
 */
public class PPTReader extends BaseReader
{
    private final String filePath;

    public PPTReader(final ReaderControl control, final String filePath) {
        this.control = control;
        this.filePath = filePath;
    }

    @Override
    public Object getModel() throws Exception {
        return readSlides(this, filePath);
    }

    static TextModel readSlides(final BaseReader reader, final String filePath) throws Exception {
        final TextModel model = new TextModel(TextModel.KIND_SLIDE);
        // The null password and read-only flag open the file without writing to it. The
        // try-with-resources closes the deck even when an abort throws.
        try (SlideShow<?, ?> show = SlideShowFactory.create(new File(filePath), null, true)) {
            for (final Slide<?, ?> slide : show.getSlides()) {
                // Checked once per slide, so an abort ends the read between slides.
                if (reader.isAborted()) throw new AbortReaderError("abort");
                final StringBuilder text = new StringBuilder();
                for (final Shape<?, ?> shape : slide.getShapes()) {
                    // Shapes that are not text shapes, or that give null text, add nothing. A
                    // slide without text still adds an empty page, so pages and slides stay one to
                    // one.
                    if (shape instanceof TextShape && ((TextShape<?, ?>) shape).getText() != null) {
                        if (text.length() > 0) text.append('\n');
                        text.append(((TextShape<?, ?>) shape).getText());
                    }
                }
                model.addPage(text.toString());
            }
        }
        return model;
    }
}
