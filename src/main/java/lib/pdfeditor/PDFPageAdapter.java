/*
 * Supplies a PDFPageView for each page of core, none when core is null. Each page's size and
 * fitting scale are cached in PageRepository by index: getView uses a cached scale directly,
 * otherwise shows the page and queues a PageSizeCallback on one background thread, which reads the
 * size from core and posts a PageUpdateRunnable to the view. getFitSize clears the cache whenever
 * the reader size or direction changes, and setNewCore clears it for a new document.
 */
package lib.pdfeditor;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import all.documentreader.filereader.office.viewer.wps.pdf.view.PdfViewWrapper;
import app.jaldetro.PageScale;

/**
 * Hands the reader a PDFPageView for each page of the core's document, sized to fit the reader.
 * The size of each page (in points) and its fitting scale are kept in the repository.
 */
public class PDFPageAdapter extends BaseAdapter {
    /** The page sizes known so far and the scale that fits each to the reader. */
    public final class PageRepository {
        /**
         * Keyed by page index; cleared on a new core or a new reader size or direction.
         */
        public final SparseArray<PageScale> pageScales = new SparseArray<>();

        /** Keeps the page's size in points and fits it to the reader's width (height). */
        public void updatePageScale(int page, PointF size) {
            PageScale pageScale = new PageScale();
            pageScale.baseWidth = size.x;
            pageScale.baseHeight = size.y;
            float fit = 1;
            // Uses the adapter's last reader size; until getFitSize sets one both are 0 and the
            // scale stays 1.
            if (size.x > 0 && size.y > 0 && fitWidth > 0 && fitHeight > 0) {
                // Vertical fits the width: reader 1080 wide, page 540 points wide gives 2;
                // otherwise the height is fitted.
                fit = fitVertical ? fitWidth / size.x : fitHeight / size.y;
            }
            pageScale.setScale(fit);
            pageScales.put(page, pageScale);
        }
    }

    /** Reads a page's size off the main thread and shows the page at it. */
    public final class PageSizeCallback implements Runnable {
        public final PDFPageAdapter outer = PDFPageAdapter.this;
        public final int pageIndex;
        public final PDFPageView view;
        public final int lastPage;

        public PageSizeCallback(int pageIndex, PDFPageView view, int lastPage) {
            this.pageIndex = pageIndex;
            this.view = view;
            this.lastPage = lastPage;
        }

        @Override
        public void run() {
            // Read once so the null check and the size call use the same core.
            ZjPDFCore pdfCore = core;
            if (pdfCore == null) {
                return;
            }
            PointF size = pdfCore.getPageSize(pageIndex);
            // The size is read off the main thread; the view update is posted back to the view's
            // thread.
            view.post(new PageUpdateRunnable(this, size));
        }
    }

    public final Context context;
    public final PdfViewWrapper wrapper;
    public ZjPDFCore core;
    private final PageRepository repository = new PageRepository();
    /**
     * One thread, so size reads run one at a time in the order pages were asked for.
     */
    private final ExecutorService sizeExecutor = Executors.newSingleThreadExecutor();
    private final Point parentSize = new Point();
    private float fitWidth;
    private float fitHeight;
    private boolean fitVertical = true;

    public PDFPageAdapter(Context context, PdfViewWrapper wrapper, ZjPDFCore core) {
        this.context = context;
        this.wrapper = wrapper;
        this.core = core;
    }

    public PageRepository getRepository() {
        return repository;
    }

    public void setNewCore(ZjPDFCore core) {
        this.core = core;
        // Sizes of the old document no longer apply.
        repository.pageScales.clear();
        notifyDataSetChanged();
    }

    /** The page's size in pixels at scale 1 in a reader of width by height. */
    public PointF getFitSize(int page, int width, int height, boolean vertical) {
        // Any change of reader size or direction empties the cache, since each fit depends on all
        // three.
        if (width != fitWidth || height != fitHeight || vertical != fitVertical) {
            fitWidth = width;
            fitHeight = height;
            fitVertical = vertical;
            repository.pageScales.clear();
        }
        PageScale pageScale = repository.pageScales.get(page);
        if (pageScale == null && core != null) {
            repository.updatePageScale(page, core.getPageSize(page));
            pageScale = repository.pageScales.get(page);
        }
        // Falls back to the reader size when no size is known or the scaled size is not positive.
        if (pageScale == null || pageScale.scaledWidth <= 0 || pageScale.scaledHeight <= 0) {
            return new PointF(width, height);
        }
        return new PointF(pageScale.scaledWidth, pageScale.scaledHeight);
    }

    @Override
    public int getCount() {
        return core == null ? 0 : core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The shared point is copied for each new page view so views do not share it.
        parentSize.set(parent.getWidth(), parent.getHeight());
        PDFPageView pageView;
        if (convertView instanceof PDFPageView) {
            pageView = (PDFPageView) convertView;
            // A recycled view is pointed at the current core, which may have changed since it was
            // made.
            pageView.pdfCore = core;
        } else {
            pageView = new PDFPageView(context, core, new Point(parentSize));
        }
        // last tells the page view whether it is the final page.
        int last = getCount() - 1;
        PageScale pageScale = repository.pageScales.get(position);
        if (pageScale != null) {
            pageView.setPage(position, new PointF(pageScale.scaledWidth, pageScale.scaledHeight), pageScale.scale, position == last);
        } else {
            // With no cached size the page is shown at once and sized when the background read
            // finishes.
            pageView.showPage(position);
            sizeExecutor.execute(new PageSizeCallback(position, pageView, last));
        }
        return pageView;
    }
}
