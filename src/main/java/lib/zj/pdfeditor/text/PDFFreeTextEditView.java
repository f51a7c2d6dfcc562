package lib.zj.pdfeditor.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * A free-text box laid on a page. A tap is handed to its EditListener; while it is the page's current
 * box it shows a dashed frame.
 */
public class PDFFreeTextEditView extends TextView {
    public interface EditListener {
        void onTextEditTapped();

        void onTextEditClosed();
    }

    private static int nextId;
    private final int id;
    private final float originFontSize;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean boxShowing;
    /** The box's frame and size before the last change, so that the change can be undone. */
    public final Rect undoBounds = new Rect();
    public float undoTextSize;
    public EditListener editListener;

    public PDFFreeTextEditView(Context context, String text, int color, float fontSize) {
        super(context);
        id = ++nextId;
        originFontSize = fontSize;
        setText(text);
        setTextColor(color);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.GRAY);
        boxPaint.setStrokeWidth(2);
        boxPaint.setPathEffect(new DashPathEffect(new float[]{8, 6}, 0));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null) {
                    editListener.onTextEditTapped();
                }
            }
        });
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    public int get_id() {
        return id;
    }

    public int getTextColor() {
        return getCurrentTextColor();
    }

    public float getOriginFontSize() {
        return originFontSize;
    }

    /** The box's frame in its page. */
    public Rect getBounds() {
        return new Rect(getLeft(), getTop(), getRight(), getBottom());
    }

    public void setShowBox(boolean show) {
        boxShowing = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (boxShowing) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, boxPaint);
        }
    }
}
