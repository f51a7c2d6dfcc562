/*
 * Holds template item views on a page of fixed size and turns touches into selection, dragging and
 * crop-frame corner moves. onInterceptTouchEvent claims every touch, so onTouchEvent hit-tests
 * through findItemAt and containsPoint instead of letting children handle events. A
 * GestureDetector handles taps and double taps, while down/move/up drive drags. A drag snapshots
 * the selected item on down, moves it by finger deltas, and on release pushes a before/after state
 * change and a Move record. Crop mode is turned on only through setCropMode, with cropTarget and
 * undoSnapshot given by their setters; applyCropAndExit and resetCropAndExit both finish through
 * endCrop.
 */
package android.lib.templatelib.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.template.FormatType;
import app.template.ViewRecord;
import app.template.ViewSaveRecordHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import template.snapshot.CommandManager;
import template.snapshot.TemplateSnapshot;
import template.snapshot.ViewCommands;
import template.snapshot.ViewRemoveCommand;

/**
 * The template page: a fixed-size sheet holding the item views at their page positions. A tap
 * selects the item under the finger (the top-most one), a drag moves the selected item, a double
 * tap starts editing it. Every edit is kept in {@link #getCommandManager()} for undo and redo, and
 * in {@link #getViewSaveRecordHelper()} as a record of what changed.
 */
public class TemplateEditorView extends FrameLayout {

    public static final int ZERO_INT = 0;

    /**
     * Page size in pixels; 0 or less makes onMeasure take the size from the measure spec instead.
     */
    private float fixedWidth;
    private float fixedHeight;
    /**
     * Change it only through setSelectedView so the listener fires and the frame is redrawn.
     */
    private BaseTemplateItemView selectedView;
    private boolean cropMode;
    private final CommandManager commandManager = new CommandManager();
    private final ViewSaveRecordHelper viewSaveRecordHelper = new ViewSaveRecordHelper();

    /** Hears the selection: the new selected item, or null. */
    private Function1<? super BaseTemplateItemView, Unit> onSelectedChange;
    /** Hears a tap on an item that is selected already. */
    private Function1<? super BaseTemplateItemView, Unit> itemClickListener;
    private Function1<? super BaseTemplateItemView, Unit> onDeleteClick;
    private Function1<? super BaseTemplateItemView, Unit> onRotateClick;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    /**
     * Snapshot of the selected item taken on ACTION_DOWN; non-null means this gesture may drag,
     * and it is the "before" state recorded on release.
     */
    private TemplateSnapshot dragStart;
    /**
     * Previous pointer position; moves apply the difference, so the item follows the finger's
     * motion instead of jumping under it.
     */
    private float lastX, lastY;
    /**
     * Set only after a non-zero move, so a plain tap on the selected item records no Move.
     */
    private boolean dragging;

    /** Crop mode: the image being cropped, its state before, its box and the crop frame. */
    private TemplateSnapshot undoSnapshot;
    private TemplateImageView cropTarget;
    private float cropViewX, cropViewY, cropRotation, cropWidth, cropHeight;
    private final CropOverlay cropOverlay;
    /** Shows the whole image for cropping (the image, its uncropped bitmap). */
    private Function2<? super Bitmap, ? super BaseTemplateItemView, ?> cropStarter;
    /**
     * Index of the crop-frame corner grabbed on ACTION_DOWN, or -1; while it is 0 or more, moves
     * reshape the frame instead of dragging the item.
     */
    private int cropCorner = -1;

    public TemplateEditorView(Context context) {
        this(context, null);
    }

    public TemplateEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClipChildren(true);
        framePaint.setStyle(Paint.Style.STROKE);
        // 2 dp stroke: multiplying by the display density turns dp into pixels.
        framePaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        // 48 dp is both the smallest crop frame side and the grab radius that cornerAt uses.
        cropOverlay = new CropOverlay(48f * context.getResources().getDisplayMetrics().density);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down makes the detector keep following the gesture, without
                // which the tap and double-tap callbacks below would not fire.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap on the item already selected fires itemClickListener first; a tap on
                // another item only selects it, and a tap on empty page gives null and clears the
                // selection.
                BaseTemplateItemView hit = findItemAt(e.getX(), e.getY());
                if (hit != null && hit == selectedView && itemClickListener != null) {
                    itemClickListener.invoke(hit);
                }
                setSelectedView(hit);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                BaseTemplateItemView hit = findItemAt(e.getX(), e.getY());
                if (hit != null) {
                    // setSelectedView does nothing if the item is already selected, so a double
                    // tap on the selected item goes straight to editing.
                    setSelectedView(hit);
                    hit.startEditing();
                }
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fractional sizes are rounded, e.g. 1080.4 becomes 1080.
        int w = fixedWidth > 0 ? Math.round(fixedWidth) : MeasureSpec.getSize(widthMeasureSpec);
        int h = fixedHeight > 0 ? Math.round(fixedHeight) : MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are measured UNSPECIFIED, so each item picks its own size regardless of the
            // page size.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BaseTemplateItemView) {
                BaseTemplateItemView item = (BaseTemplateItemView) child;
                int l = Math.round(item.getViewX());
                int t = Math.round(item.getViewY());
                // Items are placed at their rounded viewX/viewY with their measured size; any
                // other child is placed at the page origin.
                child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
            } else {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The frame is drawn after the children so it sits on top of every item.
        super.dispatchDraw(canvas);
        BaseTemplateItemView sel = selectedView;
        // The parent check skips the frame for a selected view that is no longer a child of this
        // page.
        if (sel != null && sel.getParent() == this) {
            canvas.save();
            // Moving the origin to the box centre and rotating there makes the centred rectangle
            // below follow the item's rotation.
            canvas.translate(sel.getViewX() + sel.getContentWidth() / 2f, sel.getViewY() + sel.getContentHeight() / 2f);
            canvas.rotate(sel.getRotation());
            canvas.drawRect(-sel.getContentWidth() / 2f, -sel.getContentHeight() / 2f,
                    sel.getContentWidth() / 2f, sel.getContentHeight() / 2f, framePaint);
            canvas.restore();
        }
        if (cropMode && cropOverlay.cropping) {
            RectF r = cropOverlay.currentCropRect();
            // The copy of cropRect is in the image box's coordinates; shifting it by viewX/viewY
            // puts it in page coordinates without moving the stored frame.
            r.offset(cropOverlay.viewX, cropOverlay.viewY);
            canvas.drawRect(r, framePaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming every event means item views never receive touches themselves.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so taps and double taps are found alongside the
        // drag handling below.
        gestures.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                // A corner can be grabbed only in crop mode; outside it cropCorner is always -1.
                cropCorner = cropMode ? cropOverlay.cornerAt(lastX, lastY) : -1;
                BaseTemplateItemView sel = selectedView;
                // A drag starts only when the press lands on the selected item, outside crop mode,
                // and the item is a type canSnapshot accepts; the first tap selects, and a later
                // press drags.
                dragStart = sel != null && !cropMode && sel.containsPoint(lastX, lastY) && canSnapshot(sel)
                        ? TemplateSnapshot.SnapshotUtils.INSTANCE.captureSnapshot(sel) : null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (cropCorner >= 0) {
                    // The finger position is turned into image-box coordinates before moveCorner
                    // clamps it to the boundary.
                    cropOverlay.moveCorner(cropCorner, event.getX() - cropOverlay.viewX, event.getY() - cropOverlay.viewY);
                    invalidate();
                } else if (dragStart != null && selectedView != null) {
                    // E.g. last point (100,200) and event (112,195) give dx 12 and dy -5; the item
                    // moves by that and (112,195) becomes the last point.
                    float dx = event.getX() - lastX, dy = event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    if (dx != 0f || dy != 0f) {
                        dragging = true;
                        selectedView.setViewX(selectedView.getViewX() + dx);
                        selectedView.setViewY(selectedView.getViewY() + dy);
                        // onLayout reads viewX/viewY, so a new layout is needed to move the child;
                        // invalidate redraws the selection frame.
                        requestLayout();
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both up and cancel commit the drag; a gesture with no movement records nothing.
                // The after snapshot is the final position and dragStart is the before state.
                if (dragging && dragStart != null && selectedView != null) {
                    TemplateSnapshot after = TemplateSnapshot.SnapshotUtils.INSTANCE.captureSnapshot(selectedView);
                    recordStateChange(selectedView, dragStart, after);
                    recordOperation(selectedView, FormatType.Move, dragStart);
                }
                dragging = false;
                // Cleared so that moves arriving without a fresh ACTION_DOWN cannot drag.
                dragStart = null;
                return true;
            default:
                return true;
        }
    }

    private static boolean canSnapshot(BaseTemplateItemView view) {
        // Only these three item types can be dragged; other items can still be selected and
        // edited.
        return view instanceof TemplateTextView || view instanceof TemplateImageView || view instanceof TemplateLineView;
    }

    /** The top-most selectable item under the page point, or null. */
    public BaseTemplateItemView findItemAt(float x, float y) {
        // Children are walked from last to first, so the item drawn on top is found first.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof BaseTemplateItemView) {
                BaseTemplateItemView item = (BaseTemplateItemView) child;
                // Hidden or non-selectable items are skipped, so a tap passes through them to the
                // item beneath.
                if (item.isSelectable() && item.getVisibility() == VISIBLE && item.containsPoint(x, y)) {
                    return item;
                }
            }
        }
        return null;
    }

    public void addItemView(BaseTemplateItemView view) {
        // A plain add with no command or record, so undo does not cover it.
        addView(view);
    }

    /** Adds an item the user made, as an undoable step. */
    public void recordAddItem(BaseTemplateItemView view) {
        // The Add command performs the add; the record and the selection follow it.
        commandManager.execute(new ViewCommands.Add(this, view));
        viewSaveRecordHelper.addRecord(ViewRecord.Factory.create(view, FormatType.Add));
        setSelectedView(view);
    }

    /** Removes the selected item as an undoable step. */
    public void deleteSelectedView() {
        BaseTemplateItemView view = selectedView;
        if (view == null) return;
        // The index is read before the command runs, while the view is still a child.
        int index = indexOfChild(view);
        // Selection is cleared first so the frame and onSelectedChange never point at the removed
        // view.
        setSelectedView(null);
        commandManager.execute(new ViewRemoveCommand(this, view, index));
        viewSaveRecordHelper.addRecord(ViewRecord.Factory.create(view, FormatType.Delete));
    }

    /** Keeps an edit of one item (its state before and after) for undo and redo. */
    public void recordStateChange(BaseTemplateItemView view, TemplateSnapshot before, TemplateSnapshot after) {
        // Both callers here call this after the view already holds the after state.
        commandManager.push(new ViewCommands.StateChange(view, before, after));
    }

    /** Notes what kind of edit an item had, with its state before the first edit. */
    public void recordOperation(BaseTemplateItemView view, FormatType type, TemplateSnapshot before) {
        // The before state is handed over first, then a record of the view as it now is.
        viewSaveRecordHelper.saveViewInitState(before, type);
        viewSaveRecordHelper.addRecord(ViewRecord.Factory.create(view, type));
    }

    /** Leaves crop mode without changing the image: puts back its state from before. */
    public void resetCropAndExit() {
        // The state is put back only when crop mode, a target and a saved snapshot are all
        // present; endCrop runs in every case.
        if (cropMode && cropTarget != null && undoSnapshot != null) {
            TemplateSnapshot.SnapshotUtils.INSTANCE.applySnapshot(undoSnapshot, cropTarget);
            requestLayout();
        }
        endCrop();
    }

    private void endCrop() {
        // undoSnapshot is not cleared here; it stays until setUndoSnapshot replaces it.
        cropMode = false;
        cropOverlay.cropping = false;
        cropTarget = null;
        cropCorner = -1;
        invalidate();
    }

    /**
     * Starts cropping the selected image: the whole image (its file, else its bitmap) is shown at
     * its uncropped size through {@link #setCropStarter}, with the crop frame on the last crop.
     */
    public void startCropMode() {
        if (!(selectedView instanceof TemplateImageView) || cropStarter == null) return;
        TemplateImageView view = (TemplateImageView) selectedView;
        // A zero last-crop size means the image has not been cropped yet, so its current box
        // becomes both the before-crop and the last-crop size.
        if (view.getLastCropWidth() == 0f || view.getLastCropHeight() == 0f) {
            view.setBeforeCropWidth(view.getContentWidth());
            view.setBeforeCropHeight(view.getContentHeight());
            view.setLastCropWidth(view.getContentWidth());
            view.setLastCropHeight(view.getContentHeight());
        }
        Bitmap whole = null;
        String path = view.getImagePathOrigin();
        // If the file is missing or fails to decode, the in-memory bitmap is used, which after an
        // earlier crop is the cropped one; with neither, nothing is shown.
        if (path != null) whole = BitmapFactory.decodeFile(path);
        if (whole == null) whole = view.getBitmap();
        if (whole == null) return;
        // This only hands the image to the starter; cropMode, cropTarget and undoSnapshot are left
        // for it to set.
        cropStarter.invoke(whole, view);
    }

    /** Cuts the image to the crop frame as an undoable step and leaves crop mode. */
    public void applyCropAndExit(boolean deselect) {
        TemplateImageView view = cropTarget;
        Bitmap bmp = view != null ? view.getBitmap() : null;
        // Without crop mode, a target or a bitmap, crop mode just ends with no change.
        if (!cropMode || view == null || bmp == null) {
            endCrop();
            return;
        }
        RectF r = cropOverlay.currentCropRect();
        // intersect clips the frame to the image box in place and returns false when they do not
        // overlap; an empty result puts the old state back.
        if (!r.intersect(0f, 0f, view.getContentWidth(), view.getContentHeight()) || r.width() <= 0f || r.height() <= 0f) {
            resetCropAndExit();
            return;
        }
        RectF shown = new RectF();
        // The same fitInto as drawContent gives where the bitmap sits in the box, which links box
        // coordinates to bitmap pixels.
        view.fitInto(bmp.getWidth(), bmp.getHeight(), new RectF(0f, 0f, view.getContentWidth(), view.getContentHeight()), shown);
        // Pixels per box unit; e.g. a 2000x1000 bitmap in a 400x400 FIT_CENTER box shows as
        // 400x200 at top 100, so sx = sy = 5 and frame (50,150,250,250) becomes pixels
        // (250,250,1250,750).
        float sx = bmp.getWidth() / shown.width(), sy = bmp.getHeight() / shown.height();
        // Left and top are clamped to the last pixel index and right and bottom to the size,
        // keeping createBitmap inside the bitmap even when the frame covers letterbox space.
        int left = clamp(Math.round((r.left - shown.left) * sx), bmp.getWidth() - 1);
        int top = clamp(Math.round((r.top - shown.top) * sy), bmp.getHeight() - 1);
        int right = clamp(Math.round((r.right - shown.left) * sx), bmp.getWidth());
        int bottom = clamp(Math.round((r.bottom - shown.top) * sy), bmp.getHeight());
        // If the frame covers no pixels, the bitmap stays as it was, but the box below still
        // shrinks to the frame.
        if (right > left && bottom > top) {
            view.setBitmap(Bitmap.createBitmap(bmp, left, top, right - left, bottom - top));
        }
        view.setBeforeCropWidth(view.getContentWidth());
        view.setBeforeCropHeight(view.getContentHeight());
        // The box moves by the frame's origin so the kept part stays where it was on the page,
        // e.g. r.left 50 gives viewX + 50 and offset -50.
        view.setLastCropSelectedViewOffsetX(-r.left);
        view.setLastCropSelectedViewOffsetY(-r.top);
        view.setLastCropWidth(r.width());
        view.setLastCropHeight(r.height());
        view.setViewX(view.getViewX() + r.left);
        view.setViewY(view.getViewY() + r.top);
        view.setContentWidth(r.width());
        view.setContentHeight(r.height());
        TemplateSnapshot before = undoSnapshot;
        endCrop();
        // Without a saved before state the crop still applies but is neither undoable nor
        // recorded.
        if (before != null) {
            recordStateChange(view, before, TemplateSnapshot.SnapshotUtils.INSTANCE.captureSnapshot(view));
            recordOperation(view, FormatType.Crop, before);
        }
        if (deselect) setSelectedView(null);
        requestLayout();
    }

    private static int clamp(int v, int max) {
        // Pins v to 0..max, e.g. clamp(-3, 999) = 0 and clamp(1200, 1000) = 1000.
        return Math.max(0, Math.min(v, max));
    }

    public CropOverlay getCropOverlay() { return cropOverlay; }

    /**
     * The crop frame over an image in crop mode: {@link #cropRect} in the image's box, kept inside
     * {@link #boundary} (the whole box) and no smaller than {@link #minSize}.
     */
    public static final class CropOverlay {
        /**
         * Page position of the image box; cropRect is drawn and hit-tested relative to it.
         */
        public float viewX, viewY;
        public final RectF cropRect = new RectF();
        public final RectF boundary = new RectF();
        public boolean cropping;
        public final float minSize;

        CropOverlay(float minSize) { this.minSize = minSize; }

        public void update(float x, float y, float width, float height, float rotation, float dx, float dy) {
            // The dx/dy shift is added to the box position; the boundary becomes the whole box
            // while cropRect is left as it is.
            viewX = x + dx;
            viewY = y + dy;
            boundary.set(0f, 0f, width, height);
        }

        public boolean isWithinBoundary(RectF r) {
            // RectF.contains is false when the boundary is empty.
            return boundary.contains(r);
        }

        /**
         * A copy, so callers can offset or intersect it without moving the frame.
         */
        public RectF currentCropRect() { return new RectF(cropRect); }

        /** The corner (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left) near a page point, or -1. */
        int cornerAt(float x, float y) {
            // best starts at minSize, so only corners nearer than that count; the nearest wins,
            // and on a tie the lower index stays because of the strict <.
            float px = x - viewX, py = y - viewY, best = minSize;
            int found = -1;
            float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                    {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
            for (int i = 0; i < 4; i++) {
                float d = (float) Math.hypot(px - corners[i][0], py - corners[i][1]);
                if (d < best) { best = d; found = i; }
            }
            return found;
        }

        void moveCorner(int corner, float x, float y) {
            // The point is first clamped into the boundary, then each edge is kept at least
            // minSize from its opposite, e.g. right 300, minSize 48 and x 280 give left 252.
            x = Math.max(boundary.left, Math.min(x, boundary.right));
            y = Math.max(boundary.top, Math.min(y, boundary.bottom));
            if (corner == 0 || corner == 3) cropRect.left = Math.min(x, cropRect.right - minSize);
            else cropRect.right = Math.max(x, cropRect.left + minSize);
            if (corner == 0 || corner == 1) cropRect.top = Math.min(y, cropRect.bottom - minSize);
            else cropRect.bottom = Math.max(y, cropRect.top + minSize);
        }
    }

    /** The item views in stacking order. */
    public List<BaseTemplateItemView> getResumeItems() {
        // A new list on each call, not a live view of the children.
        List<BaseTemplateItemView> items = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BaseTemplateItemView) items.add((BaseTemplateItemView) getChildAt(i));
        }
        return items;
    }

    public BaseTemplateItemView getSelectedView() { return selectedView; }

    /** A short buzz when a dragged item snaps to a guide line. */
    public static void vibrate2(TemplateEditorView view) {
        view.performHapticFeedback(android.view.HapticFeedbackConstants.KEYBOARD_TAP);
    }

    /** The name the click dispatcher uses for {@link #setSelectedView}. */
    public void setSelectedItem(BaseTemplateItemView view) { setSelectedView(view); }

    public void setSelectedView(BaseTemplateItemView view) {
        // Selecting the same view again is silent: no redraw and no callback; null clears the
        // selection and is passed to the listener.
        if (selectedView == view) return;
        selectedView = view;
        invalidate();
        if (onSelectedChange != null) onSelectedChange.invoke(view);
    }

    public float getFixedWidth() { return fixedWidth; }
    /**
     * onMeasure reads the fixed size, so both setters request a layout.
     */
    public void setFixedWidth(float fixedWidth) { this.fixedWidth = fixedWidth; requestLayout(); }
    public float getFixedHeight() { return fixedHeight; }
    public void setFixedHeight(float fixedHeight) { this.fixedHeight = fixedHeight; requestLayout(); }
    public boolean getCropMode() { return cropMode; }
    /**
     * Only redraws; the crop frame appears only when cropOverlay.cropping is true as well.
     */
    public void setCropMode(boolean cropMode) { this.cropMode = cropMode; invalidate(); }
    public TemplateSnapshot getUndoSnapshot() { return undoSnapshot; }
    public void setUndoSnapshot(TemplateSnapshot s) { undoSnapshot = s; }
    public TemplateImageView getCropTarget() { return cropTarget; }
    public void setCropTarget(TemplateImageView v) { cropTarget = v; }
    public float getCropViewX() { return cropViewX; }
    public void setCropViewX(float v) { cropViewX = v; }
    public float getCropViewY() { return cropViewY; }
    public void setCropViewY(float v) { cropViewY = v; }
    public float getCropRotation() { return cropRotation; }
    public void setCropRotation(float v) { cropRotation = v; }
    public float getCropWidth() { return cropWidth; }
    public void setCropWidth(float v) { cropWidth = v; }
    public float getCropHeight() { return cropHeight; }
    public void setCropHeight(float v) { cropHeight = v; }
    public void setCropStarter(Function2<? super Bitmap, ? super BaseTemplateItemView, ?> starter) { cropStarter = starter; }
    public CommandManager getCommandManager() { return commandManager; }
    public ViewSaveRecordHelper getViewSaveRecordHelper() { return viewSaveRecordHelper; }
    public Function1<? super BaseTemplateItemView, Unit> getOnSelectedChange() { return onSelectedChange; }
    public void setOnSelectedChange(Function1<? super BaseTemplateItemView, Unit> l) { onSelectedChange = l; }
    public Function1<? super BaseTemplateItemView, Unit> getItemClickListener() { return itemClickListener; }
    public void setItemClickListener(Function1<? super BaseTemplateItemView, Unit> l) { itemClickListener = l; }
    public Function1<? super BaseTemplateItemView, Unit> getOnDeleteClick() { return onDeleteClick; }
    public void setOnDeleteClick(Function1<? super BaseTemplateItemView, Unit> l) { onDeleteClick = l; }
    public Function1<? super BaseTemplateItemView, Unit> getOnRotateClick() { return onRotateClick; }
    public void setOnRotateClick(Function1<? super BaseTemplateItemView, Unit> l) { onRotateClick = l; }
}
