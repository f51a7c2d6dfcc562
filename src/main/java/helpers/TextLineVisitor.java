package helpers;

import lib.pdfeditor.TextChar;

/**
 * Visits the selected characters of a page line by line.
 */
public interface TextLineVisitor {
    void startLine();

    void endLine();

    void addChar(TextChar ch);
}
