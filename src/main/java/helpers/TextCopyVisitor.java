package helpers;

import lib.pdfeditor.TextChar;
import lib.zj.pdfeditor.PageView;

/**
 * Writes the selected text into the page's selectedText: the core's chars (the spaces between words
 * among them) as they stand, lines joined with newlines.
 */
public class TextCopyVisitor implements TextLineVisitor {
    public final PageView pageView;
    private StringBuilder line;

    public TextCopyVisitor(PageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void startLine() {
        line = new StringBuilder();
    }

    @Override
    public void endLine() {
        if (pageView.selectedText.length() > 0) {
            pageView.selectedText.append('\n');
        }
        pageView.selectedText.append(line);
    }

    @Override
    public void addChar(TextChar ch) {
        line.append(ch.text);
    }
}
