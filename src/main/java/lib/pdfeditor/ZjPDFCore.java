package lib.pdfeditor;

import android.content.Context;
import app.jaldetro.AnnotationGeometry;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDAction;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionURI;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.tom_roush.pdfbox.text.TextPosition;
import com.tom_roush.pdfbox.util.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import jaldetro.JaldeTroTextManager;
import lib.zj.pdfeditor.PDFListener;

/**
 * Stand-in for the PDF engine of the reader and editor. It hands on to pdfbox-android
 * (com.tom-roush:pdfbox-android) for what that library does: opening a file, the password check and
 * unlock, page count and sizes, drawing a page or a patch of it into the caller's Bitmap, the text of
 * a page and search hits, links, ink annotations, blank pages and inserted files (organize), undo of
 * organize steps, and saving.
 * <p>
 * Page coordinates are PDF points with y growing downwards from the page's top, as the views use.
 * <p>
 * What the library can't do answers as the callers handle an engine that can't: the in-place text
 * and image editing calls ({@code editor*}, {@code locateCharFromPoint}, the image matrix calls) find
 * no editable block, no selection and nothing to undo; the low-level page writing calls
 * ({@code page*} on a {@link PageHandle}) write nothing and answer false; a document has no script
 * alerts; a running draw can't be stopped half-way, an aborted cookie only skips the draw.
 */
public class ZjPDFCore {
    /** Text alignment of an edit block, as its number. */
    public enum Alignment {
        ALIGN_NONE(-1), ALIGN_LEFT(0), ALIGN_CENTER(1), ALIGN_RIGHT(2), ALIGN_JUSTIFY(3);

        private final int align;

        Alignment(int align) {
            this.align = align;
        }

        public int getAlign() {
            return align;
        }
    }

    /** Lets a running core call be aborted. */
    public static class BaseCookie {
        public long pointer;
        public volatile boolean aborted;
    }

    public static class Cookie extends BaseCookie {
    }

    /** The font of the edit cursor, or the one to set. */
    public static class FontInfo {
        public String name;
        public String path;
        public float size;
        public boolean bold;
        public boolean italic;
        public boolean underline;
        public boolean strikeout;
        public boolean tempSaveFontChanged;
    }

    /** The style of the selected text of an edit block. */
    public static class SelectInfo {
        public String name;
        public String path;
        public float minSize;
        public float maxSize;
        public float targetSize;
        public int color;
        public int tempSaveColor;
        public boolean bold;
        public boolean italic;
        public boolean underline;
        public boolean strikeout;
        public int boldState;
        public int italicState;
        public int underlineState;
        public int strikeoutState;
        public boolean tempSaveFontChanged;
    }

    /** The edit cursor: its box and writing direction (0 horizontal). */
    public static class DotInfo {
        public RectF box;
        public int direction;
    }

    /** A page opened for low-level writing; ptr 0 is no page. */
    public static class PageHandle {
        public final ZjPDFCore core;
        public final long ptr;

        public PageHandle(ZjPDFCore core, long ptr) {
            this.core = core;
            this.ptr = ptr;
        }
    }

    private final String path;
    private PDDocument document;
    private PDFRenderer renderer;
    private boolean passwordNeeded;
    private String password;
    private boolean changed;
    private PDFListener stateListener;
    private final ArrayDeque<byte[]> organizeUndo = new ArrayDeque<>();
    /** Files whose pages were inserted: open until the document is written. */
    private final ArrayList<PDDocument> insertedSources = new ArrayList<>();
    private final AnnotationListHolder pdfAnnotationManager = new AnnotationListHolder();
    /** The annotations that whenUndoAnnotation took off, by their entry in pdfAnnotationManager.pending. */
    private final java.util.HashMap<AnnotationGeometry, PDAnnotation> undoneAnnotations = new java.util.HashMap<>();
    private final JaldeTroTextManager jaldeTroTextManager = new JaldeTroTextManager();

    /**
     * Opens the file. A file that needs a password opens after {@link #authenticatePassword}; a file
     * that can't be read leaves the core with no pages.
     */
    public ZjPDFCore(Context context, String path) {
        this.path = path;
        this.pdfAnnotationManager.annotations = new ArrayList<>();
        this.pdfAnnotationManager.pending = new ArrayList<>();
        if (!PDFBoxResourceLoader.isReady()) {
            PDFBoxResourceLoader.init(context.getApplicationContext());
        }
        try {
            open(null);
        } catch (InvalidPasswordException e) {
            passwordNeeded = true;
        } catch (IOException | RuntimeException e) {
            document = null;
        }
    }

    private void open(String pwd) throws IOException {
        PDDocument doc = pwd == null ? PDDocument.load(new File(path)) : PDDocument.load(new File(path), pwd);
        closeDocument();
        document = doc;
        renderer = new PDFRenderer(doc);
    }

    private void closeDocument() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException ignored) {
            }
        }
        document = null;
        renderer = null;
        for (PDDocument source : insertedSources) {
            try {
                source.close();
            } catch (IOException ignored) {
            }
        }
        insertedSources.clear();
    }

    public synchronized int countPages() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    /** The page count after an organize step; the same as countPages. */
    public synchronized int countPagesInOrganize() {
        return countPages();
    }

    public synchronized boolean needsPassword() {
        return passwordNeeded;
    }

    /** Opens the file with this password; false when it is wrong. */
    public synchronized boolean authenticatePassword(String pwd) {
        try {
            open(pwd);
            password = pwd;
            passwordNeeded = false;
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public void setStateListener(PDFListener listener) {
        this.stateListener = listener;
    }

    /** Page size in points; a page that doesn't exist measures 0 by 0. */
    public synchronized PointF getPageSize(int page) {
        PDPage p = pageAt(page);
        if (p == null) {
            return new PointF(0, 0);
        }
        PDRectangle box = p.getCropBox();
        int rotation = p.getRotation();
        if (rotation == 90 || rotation == 270) {
            return new PointF(box.getHeight(), box.getWidth());
        }
        return new PointF(box.getWidth(), box.getHeight());
    }

    private PDPage pageAt(int page) {
        if (document == null || page < 0 || page >= document.getNumberOfPages()) {
            return null;
        }
        return document.getPage(page);
    }

    /**
     * Draws the page, scaled to pageW by pageH, into the bitmap: the patch at patchX, patchY of size
     * patchW by patchH lands at the bitmap's top left. White paper under the page.
     */
    public synchronized void drawPageWithoutFreeText(Bitmap bitmap, int page, int pageW, int pageH,
                                                     int patchX, int patchY, int patchW, int patchH,
                                                     Cookie cookie) {
        if (cookie != null && cookie.aborted) {
            return;
        }
        PDPage p = pageAt(page);
        if (p == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        PointF size = getPageSize(page);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, patchW, patchH);
        canvas.drawColor(Color.WHITE);
        canvas.translate(-patchX, -patchY);
        // the library fills the page with this paint's colour before drawing it
        Paint paper = new Paint();
        paper.setColor(Color.WHITE);
        try {
            renderer.renderPageToGraphics(page, paper, canvas, pageW / size.x, pageH / size.y);
        } catch (IOException | RuntimeException e) {
            // a page the library can't draw stays blank paper
        }
    }

    /** Redraws a patch after a change; the same drawing as drawPageWithoutFreeText. */
    public void updatePageWithoutFreeText(Bitmap bitmap, int page, int pageW, int pageH,
                                          int patchX, int patchY, int patchW, int patchH, Cookie cookie) {
        drawPageWithoutFreeText(bitmap, page, pageW, pageH, patchX, patchY, patchW, patchH, cookie);
    }

    /** A cookie of this core holds no native pointer, so there is nothing to abort here. */
    public static void abortCookie(long pointer) {
    }

    /** The characters of a page, line by line, in page units. */
    public synchronized TextChar[][] text(int page) {
        List<List<TextChar>> lines = readText(page);
        TextChar[][] result = new TextChar[lines.size()][];
        for (int i = 0; i < lines.size(); i++) {
            result[i] = lines.get(i).toArray(new TextChar[0]);
        }
        return result;
    }

    private List<List<TextChar>> readText(final int page) {
        final List<List<TextChar>> lines = new ArrayList<>();
        if (pageAt(page) == null) {
            return lines;
        }
        try {
            PDFTextStripper stripper = new PDFTextStripper() {
                List<TextChar> line;

                @Override
                protected void writeString(String text, List<TextPosition> positions) {
                    if (line == null) {
                        line = new ArrayList<>();
                        lines.add(line);
                    } else if (!line.isEmpty()) {
                        TextChar last = line.get(line.size() - 1);
                        line.add(new TextChar(last.right, last.top, last.right, last.bottom, ' '));
                    }
                    for (TextPosition tp : positions) {
                        String unicode = tp.getUnicode();
                        float top = tp.getYDirAdj() - tp.getHeightDir();
                        for (int i = 0; i < unicode.length(); i++) {
                            line.add(new TextChar(tp.getXDirAdj(), top, tp.getXDirAdj() + tp.getWidthDirAdj(),
                                    tp.getYDirAdj(), unicode.charAt(i)));
                        }
                    }
                }

                @Override
                protected void writeLineSeparator() {
                    line = null;
                }
            };
            stripper.setSortByPosition(true);
            stripper.setStartPage(page + 1);
            stripper.setEndPage(page + 1);
            stripper.getText(document);
        } catch (IOException | RuntimeException e) {
            lines.clear();
        }
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).isEmpty()) {
                lines.remove(i);
            }
        }
        return lines;
    }

    /**
     * The boxes of each place where the query stands on the page, ignoring case; a hit that runs
     * over a line break gives one box per line.
     */
    public synchronized RectF[] searchPage(int page, String query) {
        ArrayList<RectF> hits = new ArrayList<>();
        if (query == null || query.isEmpty()) {
            return new RectF[0];
        }
        List<List<TextChar>> lines = readText(page);
        ArrayList<TextChar> chars = new ArrayList<>();
        ArrayList<Integer> lineOf = new ArrayList<>();
        StringBuilder all = new StringBuilder();
        for (int l = 0; l < lines.size(); l++) {
            for (TextChar ch : lines.get(l)) {
                chars.add(ch);
                lineOf.add(l);
                all.append(ch.c);
            }
            chars.add(null);
            lineOf.add(l);
            all.append(' ');
        }
        String haystack = all.toString().toLowerCase(Locale.ROOT);
        String needle = query.toLowerCase(Locale.ROOT);
        int from = haystack.indexOf(needle);
        while (from >= 0) {
            RectF box = null;
            int boxLine = -1;
            for (int i = from; i < from + needle.length(); i++) {
                TextChar ch = chars.get(i);
                if (ch == null) {
                    continue;
                }
                if (box != null && lineOf.get(i) != boxLine) {
                    hits.add(box);
                    box = null;
                }
                if (box == null) {
                    box = new RectF(ch);
                    boxLine = lineOf.get(i);
                } else {
                    box.union(ch);
                }
            }
            if (box != null) {
                hits.add(box);
            }
            from = haystack.indexOf(needle, from + needle.length());
        }
        return hits.toArray(new RectF[0]);
    }

    /** The page's links in page units: inside the document (page number) or to an address. */
    public synchronized LinkInfo[] getPageLinks(int page) {
        PDPage p = pageAt(page);
        ArrayList<LinkInfo> links = new ArrayList<>();
        if (p == null) {
            return new LinkInfo[0];
        }
        try {
            for (PDAnnotation annotation : p.getAnnotations()) {
                if (!(annotation instanceof PDAnnotationLink)) {
                    continue;
                }
                PDAnnotationLink link = (PDAnnotationLink) annotation;
                RectF rect = toView(p, annotation.getRectangle());
                PDAction action = link.getAction();
                if (action instanceof PDActionURI) {
                    links.add(new LinkInfo(rect, -1, ((PDActionURI) action).getURI()));
                } else if (action instanceof PDActionGoTo
                        && ((PDActionGoTo) action).getDestination() instanceof PDPageDestination) {
                    links.add(new LinkInfo(rect, ((PDPageDestination) ((PDActionGoTo) action).getDestination())
                            .retrievePageNumber(), null));
                } else if (link.getDestination() instanceof PDPageDestination) {
                    links.add(new LinkInfo(rect, ((PDPageDestination) link.getDestination()).retrievePageNumber(), null));
                }
            }
        } catch (IOException | RuntimeException e) {
            return new LinkInfo[0];
        }
        return links.toArray(new LinkInfo[0]);
    }

    private static RectF toView(PDPage p, PDRectangle r) {
        float height = p.getCropBox().getUpperRightY();
        float left = p.getCropBox().getLowerLeftX();
        return new RectF(r.getLowerLeftX() - left, height - r.getUpperRightY(), r.getUpperRightX() - left,
                height - r.getLowerLeftY());
    }

    /**
     * Adds these strokes (page units) as ink annotations, one per run of strokes of the same colour
     * and width (as the undo history groups them); they are in the file after save().
     */
    public synchronized void addInkAnnotation(int page, PointF[][] points, int[] colors, float[] widths) {
        PDPage p = pageAt(page);
        if (p == null || points == null || points.length == 0) {
            return;
        }
        int run = colors == null || widths == null ? points.length : 1;
        while (run < points.length && colors[run] == colors[0] && widths[run] == widths[0]) {
            run++;
        }
        if (run < points.length) {
            addInkAnnotation(page, Arrays.copyOf(points, run), colors, widths);
            addInkAnnotation(page, Arrays.copyOfRange(points, run, points.length),
                    Arrays.copyOfRange(colors, run, colors.length), Arrays.copyOfRange(widths, run, widths.length));
            return;
        }
        float top = p.getCropBox().getUpperRightY();
        float leftEdge = p.getCropBox().getLowerLeftX();
        float width = widths != null && widths.length > 0 ? widths[0] : 1f;
        int color = colors != null && colors.length > 0 ? colors[0] : Color.BLACK;
        float[][] inkList = new float[points.length][];
        RectF bounds = null;
        for (int s = 0; s < points.length; s++) {
            PointF[] stroke = points[s] == null ? new PointF[0] : points[s];
            inkList[s] = new float[stroke.length * 2];
            for (int i = 0; i < stroke.length; i++) {
                float x = stroke[i].x + leftEdge;
                float y = top - stroke[i].y;
                inkList[s][2 * i] = x;
                inkList[s][2 * i + 1] = y;
                if (bounds == null) {
                    bounds = new RectF(x, y, x, y);
                } else {
                    bounds.union(x, y);
                }
            }
        }
        if (bounds == null) {
            return;
        }
        try {
            PDAnnotationMarkup ink = new PDAnnotationMarkup();
            ink.getCOSObject().setName(COSName.SUBTYPE, PDAnnotationMarkup.SUB_TYPE_INK);
            ink.setInkList(inkList);
            ink.setRectangle(new PDRectangle(bounds.left - width, bounds.top - width,
                    bounds.width() + 2 * width, bounds.height() + 2 * width));
            ink.setColor(new PDColor(new float[]{Color.red(color) / 255f, Color.green(color) / 255f,
                    Color.blue(color) / 255f}, PDDeviceRGB.INSTANCE));
            PDBorderStyleDictionary border = new PDBorderStyleDictionary();
            border.setWidth(width);
            ink.setBorderStyle(border);
            ink.setPage(p);
            ink.constructAppearances(document);
            p.getAnnotations().add(ink);
            changed = true;
        } catch (IOException | RuntimeException e) {
            // the page keeps its annotations as they were
        }
    }

    /**
     * Marks the boxes (page units, one per selected line) up as one highlight, underline or
     * strike-out annotation of the page; it is in the file after save(). True when added.
     */
    public synchronized boolean addMarkupAnnotation(int page, RectF[] boxes, Annotation.Type type) {
        PDPage p = pageAt(page);
        if (p == null || boxes == null || boxes.length == 0) {
            return false;
        }
        String subtype;
        int color;
        switch (type) {
            case HIGHLIGHT:
                subtype = PDAnnotationTextMarkup.SUB_TYPE_HIGHLIGHT;
                color = Color.YELLOW;
                break;
            case UNDERLINE:
                subtype = PDAnnotationTextMarkup.SUB_TYPE_UNDERLINE;
                color = Color.BLUE;
                break;
            case STRIKEOUT:
                subtype = PDAnnotationTextMarkup.SUB_TYPE_STRIKEOUT;
                color = Color.RED;
                break;
            default:
                return false;
        }
        float top = p.getCropBox().getUpperRightY();
        float leftEdge = p.getCropBox().getLowerLeftX();
        float[] quads = new float[boxes.length * 8];
        RectF bounds = new RectF();
        for (int i = 0; i < boxes.length; i++) {
            RectF box = boxes[i];
            float x0 = box.left + leftEdge;
            float x1 = box.right + leftEdge;
            float yTop = top - box.top;
            float yBottom = top - box.bottom;
            float[] quad = {x0, yTop, x1, yTop, x0, yBottom, x1, yBottom};
            System.arraycopy(quad, 0, quads, i * 8, 8);
            RectF pdfBox = new RectF(x0, yBottom, x1, yTop);
            if (i == 0) {
                bounds.set(pdfBox);
            } else {
                bounds.union(pdfBox);
            }
        }
        try {
            PDAnnotationTextMarkup markup = new PDAnnotationTextMarkup(subtype);
            markup.setQuadPoints(quads);
            markup.setRectangle(new PDRectangle(bounds.left, bounds.top, bounds.width(), bounds.height()));
            markup.setColor(new PDColor(new float[]{Color.red(color) / 255f, Color.green(color) / 255f,
                    Color.blue(color) / 255f}, PDDeviceRGB.INSTANCE));
            markup.setPage(p);
            markup.constructAppearances(document);
            p.getAnnotations().add(markup);
            AnnotationGeometry made = new AnnotationGeometry();
            made.page = page;
            made.kind = type;
            pdfAnnotationManager.annotations.add(made);
            changed = true;
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Removes the page's last ink or text markup annotation; true when there was one. The page's last
     * entry of pdfAnnotationManager.annotations (the viewer lists its inks there too) moves to its
     * pending list, for whenRedoAnnotation.
     */
    public synchronized boolean whenUndoAnnotation(int page) {
        PDPage p = pageAt(page);
        if (p == null) {
            return false;
        }
        try {
            List<PDAnnotation> annotations = p.getAnnotations();
            for (int i = annotations.size() - 1; i >= 0; i--) {
                if (PDAnnotationMarkup.SUB_TYPE_INK.equals(annotations.get(i).getSubtype())
                        || annotations.get(i) instanceof PDAnnotationTextMarkup) {
                    PDAnnotation removed = annotations.remove(i);
                    p.setAnnotations(annotations);
                    List<AnnotationGeometry> made = pdfAnnotationManager.annotations;
                    for (int k = made.size() - 1; k >= 0; k--) {
                        if (made.get(k).page == page) {
                            AnnotationGeometry entry = made.remove(k);
                            pdfAnnotationManager.pending.add(entry);
                            undoneAnnotations.put(entry, removed);
                            break;
                        }
                    }
                    changed = true;
                    return true;
                }
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
        return false;
    }

    /**
     * Puts the annotation that whenUndoAnnotation took off for this pending entry back on its page,
     * as it was (its colours too); the entry moves back to pdfAnnotationManager.annotations. True when done.
     */
    public synchronized boolean whenRedoAnnotation(int page, AnnotationGeometry annotation) {
        PDAnnotation undone = undoneAnnotations.remove(annotation);
        PDPage p = pageAt(page);
        if (undone == null || p == null) {
            return false;
        }
        try {
            p.getAnnotations().add(undone);
        } catch (IOException e) {
            return false;
        }
        pdfAnnotationManager.pending.remove(annotation);
        pdfAnnotationManager.annotations.add(annotation);
        changed = true;
        return true;
    }

    public void undoAnnotation(int page) {
        whenUndoAnnotation(page);
    }

    public AnnotationListHolder getPdfAnnotationManager() {
        return pdfAnnotationManager;
    }

    public JaldeTroTextManager getJaldeTroTextManager() {
        return jaldeTroTextManager;
    }

    public synchronized boolean hasChanges() {
        return changed;
    }

    /**
     * Writes the document over its file (through a temporary file beside it) and opens it again.
     * True when written.
     */
    public synchronized boolean save() {
        if (document == null) {
            return false;
        }
        File file = new File(path);
        File temp = new File(file.getParentFile(), file.getName() + ".saving");
        try {
            if (password != null) {
                document.setAllSecurityToBeRemoved(false);
            }
            document.save(temp);
            closeDocument();
            if (!temp.renameTo(file)) {
                copy(temp, file);
                temp.delete();
            }
            open(password);
            changed = false;
            return true;
        } catch (IOException | RuntimeException e) {
            temp.delete();
            if (document == null) {
                try {
                    open(password);
                } catch (IOException | RuntimeException ignored) {
                }
            }
            return false;
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (FileInputStream in = new FileInputStream(from); FileOutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    private void keepOrganizeStep() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        document.save(out);
        organizeUndo.push(out.toByteArray());
    }

    /**
     * Inserts count blank pages of the rect's size (points) in colour r, g, b at the index at
     * (mode 1: after it). style is the paper's ruling, which this core draws plain.
     */
    public synchronized boolean insertBlankPages(Rect rect, int r, int g, int b, int at, int count, int mode, int style) {
        if (document == null || count <= 0 || rect.width() <= 0 || rect.height() <= 0) {
            return false;
        }
        try {
            keepOrganizeStep();
            int index = Math.max(0, Math.min(mode == 1 ? at + 1 : at, document.getNumberOfPages()));
            for (int i = 0; i < count; i++) {
                PDPage page = new PDPage(new PDRectangle(rect.width(), rect.height()));
                if (r != 255 || g != 255 || b != 255) {
                    try (PDPageContentStream cs = new PDPageContentStream(document, page)) {
                        cs.setNonStrokingColor(r, g, b);
                        cs.addRect(0, 0, rect.width(), rect.height());
                        cs.fill();
                    }
                }
                insertPage(page, index + i);
            }
            changed = true;
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Gives these pages a new paper size (points; a size of 0 or less keeps the page's own) with
     * their content scaled to fit and centred, and, when r is 0 or more, a paper colour r, g, b.
     */
    public synchronized boolean resizePages(int[] pages, float width, float height, int r, int g, int b) {
        if (document == null || pages == null || pages.length == 0) {
            return false;
        }
        try {
            keepOrganizeStep();
            for (int index : pages) {
                if (index < 0 || index >= document.getNumberOfPages()) {
                    continue;
                }
                PDPage page = document.getPage(index);
                PDRectangle box = page.getMediaBox();
                float newW = width > 0 ? width : box.getWidth();
                float newH = height > 0 ? height : box.getHeight();
                float scale = Math.min(newW / box.getWidth(), newH / box.getHeight());
                float dx = (newW - box.getWidth() * scale) / 2 - box.getLowerLeftX() * scale;
                float dy = (newH - box.getHeight() * scale) / 2 - box.getLowerLeftY() * scale;
                try (PDPageContentStream cs = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.PREPEND, true)) {
                    if (r >= 0) {
                        cs.saveGraphicsState();
                        cs.setNonStrokingColor(r, g, b);
                        cs.addRect(0, 0, newW, newH);
                        cs.fill();
                        cs.restoreGraphicsState();
                    }
                    cs.transform(new Matrix(scale, 0, 0, scale, dx, dy));
                }
                page.setMediaBox(new PDRectangle(newW, newH));
                page.setCropBox(new PDRectangle(newW, newH));
            }
            changed = true;
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private void insertPage(PDPage page, int index) {
        if (index >= document.getNumberOfPages()) {
            document.addPage(page);
        } else {
            document.getPages().insertBefore(page, document.getPage(index));
        }
    }

    /** Inserts the pages of these PDF files at index at; the number of pages inserted. */
    public synchronized int insertFiles(String[] paths, int at) {
        if (document == null || paths == null) {
            return 0;
        }
        int inserted = 0;
        try {
            keepOrganizeStep();
            int index = Math.max(0, Math.min(at, document.getNumberOfPages()));
            for (String source : paths) {
                PDDocument other = PDDocument.load(new File(source));
                insertedSources.add(other);
                for (PDPage page : other.getPages()) {
                    PDPage copy = new PDPage(new COSDictionary(page.getCOSObject()));
                    copy.setMediaBox(page.getMediaBox());
                    copy.setCropBox(page.getCropBox());
                    copy.setRotation(page.getRotation());
                    copy.setResources(page.getResources());
                    insertPage(copy, index + inserted);
                    inserted++;
                }
            }
            changed = changed || inserted > 0;
        } catch (IOException | RuntimeException e) {
            return inserted;
        }
        return inserted;
    }

    /** Takes back the last organize step; false when there is none. */
    public synchronized boolean undo() {
        byte[] previous = organizeUndo.poll();
        if (previous == null) {
            return false;
        }
        try {
            PDDocument doc = password == null ? PDDocument.load(previous) : PDDocument.load(previous, password);
            closeDocument();
            document = doc;
            renderer = new PDFRenderer(doc);
            changed = true;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Free text is drawn by the views, not written here; nothing to write. */
    public void saveTextAnnotations(List<?> annotations, float zoom) {
    }

    public void resumeTextExecutor() {
    }

    /** Runs a task of the text editor on the caller's thread. */
    public void notifyTask(Runnable task) {
        if (task != null) {
            task.run();
        }
    }

    /** A document opened here runs no scripts, so there is never an alert. */
    public AlertInfo waitForAlert() {
        return null;
    }

    public synchronized void onDestroy() {
        closeDocument();
        organizeUndo.clear();
    }

    // ---- in-place editing: not done by the library; the editor finds nothing editable ----

    public void initTextEditorHandle(int page) {
    }

    public boolean editorPageEditable(int page) {
        return false;
    }

    public int editorGetBlockLen(int page) {
        return 0;
    }

    public RectF editorGetBlockBox(int page, int block) {
        return null;
    }

    public boolean editorIsBlockVertical(int page, int block) {
        return false;
    }

    public int editorGetBlockAlignment(int page, int block) {
        return Alignment.ALIGN_NONE.getAlign();
    }

    public void editorBlockSetAlignment(int page, int block, int align) {
    }

    public boolean editorIsEmptyBlock(int page, int block) {
        return false;
    }

    public int editorCanUndo() {
        return 0;
    }

    public RectF[] editorSelectBlock(int page, int block, boolean extend) {
        return new RectF[0];
    }

    public RectF[] editorSelect(int page, int block, float left, float top, float right, float bottom) {
        return new RectF[0];
    }

    public RectF editorSelectWord() {
        return null;
    }

    public RectF[] editorGetSelectArea() {
        return new RectF[0];
    }

    public String editorSelectToString() {
        return "";
    }

    public SelectInfo editorGetSelectInfo() {
        return null;
    }

    public FontInfo editorGetFontInfo() {
        return null;
    }

    public DotInfo editorGetDotInfo() {
        return null;
    }

    public void editorSetFont(FontInfo fontInfo) {
    }

    public void editorSetAvailableFonts(String[] fontFiles) {
    }

    public RectF locateCharFromPoint(int page, PointF point, int block) {
        return null;
    }

    public void editorFocusLastChar(int page, int block) {
    }

    public void editorInsertChar(int page, int codePoint) {
    }

    public void editorNewline(int page) {
    }

    public void editorDeleteChar(int page) {
    }

    public void editorDeleteNChars(int page, int count) {
    }

    public void editorDeleteSelectChars(int page) {
    }

    public void editorDeleteSelectCharsAndSave(int page) {
    }

    public void editorDeleteCharAndSave(int page) {
    }

    public void editorDeleteBlockAndSave(int page, int block) {
    }

    public void editorTranslateBlockAndSave(int page, int block, float dx, float dy) {
    }

    public void editorAdjustBlockBoundsAndSave(int page, int block, float left, float top, float right) {
    }

    public void editorSaveContent(int page) {
    }

    public void editorSelectSetFontStyleAndSave(int page, SelectInfo info) {
    }

    public void editorSelectSetFontStyleExactAndSave(int page, SelectInfo info) {
    }

    public void editorSelectSetFontStyleAndDirectSave(int page, SelectInfo info) {
    }

    /** Nothing was edited, so there is no record to give back, whatever record type the caller holds. */
    public <R> R recordEditorTextOrImageAction(int page, Object action) {
        return null;
    }

    public Annotation[] getPageImageInfo(int page) {
        return new Annotation[0];
    }

    public boolean delPageImageInfo(int page, int index) {
        return false;
    }

    public boolean handleImageByMatrix(int page, Annotation annotation, float[] values) {
        return false;
    }

    public boolean insertImgToPageByMatrix(int page, String imagePath, float[] values) {
        return false;
    }

    // ---- low-level page writing: nothing opens a PageHandle here, so these write nothing ----

    public boolean pageWritePath(long page, float[] path, int fillMode, float width, int lineJoin, float[] matrix) {
        return false;
    }

    public boolean pageWriteRect(long page, float left, float top, float right, float bottom, int fillMode,
                                 float width, int lineJoin, float[] matrix) {
        return false;
    }

    public boolean pageWriteLine(long page, float x1, float y1, float x2, float y2, float width, int lineStyle,
                                 float[] matrix) {
        return false;
    }

    public boolean pageWriteText(long page, String text, float x, float y, float fontSize, int fontId,
                                 String fontName, String encoding, boolean bold, boolean italic,
                                 boolean underline, boolean strike, float r, float g, float b, float[] matrix) {
        return false;
    }

    public boolean pageWriteBmp(long page, Bitmap bitmap, float left, float top, float right, float bottom,
                                int rotation, float[] matrix, boolean pixelsSaved) {
        return false;
    }

    public boolean pageClipPath(long page, float[] path, float[] matrix) {
        return false;
    }

    public boolean pageClipRect(long page, float left, float top, float right, float bottom, float[] matrix) {
        return false;
    }

    public boolean pagePopClip(long page) {
        return false;
    }

    // ---- helpers without a document ----

    /** The path's points as x, y pairs; null stays null. */
    public static float[] holderPathToPdfPath(float[] points) {
        return points == null ? null : points.clone();
    }

    /** The font name without its subset tag ("ABCDEF+Arial" gives "Arial"). */
    public static String getBetterFontName(String fontName) {
        if (fontName == null) {
            return null;
        }
        int plus = fontName.indexOf('+');
        return plus == 6 ? fontName.substring(plus + 1) : fontName;
    }

    /** A hash of the bitmap's size and pixels, or null for a missing or recycled bitmap. */
    public static String getPixelsHash(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try {
            ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(pixels);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(ByteBuffer.allocate(8).putInt(bitmap.getWidth()).putInt(bitmap.getHeight()).array());
            digest.update(pixels.array());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the bitmap's pixels deflated to the file: 2 when that made them smaller, 1 when not, -1 on failure. */
    public static int savePixelsToFile(Bitmap bitmap, String filePath) {
        try {
            ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(pixels);
            try (DeflaterOutputStream out = new DeflaterOutputStream(new FileOutputStream(filePath))) {
                out.write(pixels.array());
            }
            return new File(filePath).length() < pixels.capacity() ? 2 : 1;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /** Reads pixels written by savePixelsToFile into the bitmap: the bytes read, or -1 on failure. */
    public static int loadPixelsFromFile(Bitmap bitmap, String filePath) {
        try (InflaterInputStream in = new InflaterInputStream(new FileInputStream(filePath))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            byte[] pixels = out.toByteArray();
            if (pixels.length < bitmap.getByteCount()) {
                return -1;
            }
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels, 0, bitmap.getByteCount()));
            return pixels.length;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
