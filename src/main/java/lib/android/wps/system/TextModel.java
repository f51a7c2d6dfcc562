package lib.android.wps.system;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the office engine's document model: the text that a reader took from a file, as
 * parts (the one body of a text or Word file, a sheet of a workbook, the slides of a deck), each
 * cut into pages that the page list shows. The engine's layout (fonts, pictures, exact page
 * breaks) is not kept.
 */
public final class TextModel
{
    public static final int KIND_WORD = 0;
    public static final int KIND_SHEET = 1;
    public static final int KIND_SLIDE = 2;

    /** Lines and characters that one page holds before the next one starts. */
    static final int PAGE_LINES = 40;
    static final int PAGE_CHARS = 2400;

    public final int kind;
    public final List<String> partNames = new ArrayList<>();
    public final List<List<String>> parts = new ArrayList<>();

    public TextModel(final int kind) {
        this.kind = kind;
    }

    /** Starts a new part (a sheet, or the body) that later lines go to. */
    public void startPart(final String name) {
        partNames.add(name);
        parts.add(new ArrayList<String>());
    }

    /** Adds a whole page, e.g. one slide's text. */
    public void addPage(final String text) {
        if (parts.isEmpty()) startPart("");
        parts.get(parts.size() - 1).add(text);
    }

    /** Adds lines to the current part, starting a new page when the last one is full. */
    public void addLines(final List<String> lines) {
        if (parts.isEmpty()) startPart("");
        final List<String> pages = parts.get(parts.size() - 1);
        StringBuilder page = new StringBuilder();
        int count = 0;
        for (final String line : lines) {
            if (count > 0 && (count >= PAGE_LINES || page.length() + line.length() > PAGE_CHARS)) {
                pages.add(page.toString());
                page = new StringBuilder();
                count = 0;
            }
            if (count > 0) page.append('\n');
            page.append(line);
            count++;
        }
        if (count > 0 || pages.isEmpty()) pages.add(page.toString());
    }

    public int getPartCount() {
        return parts.size();
    }

    public List<String> getPages(final int part) {
        return part >= 0 && part < parts.size() ? parts.get(part) : new ArrayList<String>();
    }
}
