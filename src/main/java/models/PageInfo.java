package models;

import android.graphics.RectF;

import lib.pdfeditor.TextChar;

/**
 * What a page view shows besides the page: kept when the view is recycled, handed back by
 * applyPageInfo.
 */
public class PageInfo {
    public int acceptMode = -1;
    public final RectF selection = new RectF();
    public TextChar[][] textLines;
    public RectF[] searchBoxes;
    public long searchBoxIdx = -1;
}
