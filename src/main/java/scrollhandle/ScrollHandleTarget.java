package scrollhandle;

/**
 * What a page list tells the scroll handle beside it: how far it is scrolled (0..1) and the
 * 1-based page shown.
 */
public interface ScrollHandleTarget
{
    void onScrollChanged(float progress, int page);
}
