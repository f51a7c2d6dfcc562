package reader;

import android.graphics.RectF;

import lib.zj.pdfeditor.PageView;

/**
 * A text selection's ends on a page, for drawing its handles: the first and last selected line (page
 * units), whether each handle is hidden, and the handles' sizes in pixels.
 */
public class PageParam {
    public PageView pageView;
    public RectF startRect;
    public RectF endRect;
    public boolean startHandleHidden;
    public boolean endHandleHidden;
    public float teardropGap;
    public float circleDiameter;
    public float stickWidth;
    public float stickHeight;
    public float stickCorner;
}
