/*
 * Forwards every text editor event to the reader view's own callback, but only while that view is
 * in EditText mode. Each method resolves the target afresh through getTextEditorCallback, which
 * walks from the held page view to its parent reader view. If the holder is unset, the parent is
 * not a reader view, the mode differs or no callback is registered, the event is dropped.
 * viewHolder is the only state and must be set before any event gets through.
 */
package app.editor.task;

import android.graphics.RectF;
import android.view.ViewParent;

import holder.PageViewHolder;
import lib.pdfeditor.PDFPageView;
import lib.pdfeditor.PDFReaderView;
import lib.pdfeditor.ZjPDFCore;

public class TextEditorCallbackProxy implements TextEditorCallback {

    /**
     * Set from outside; while it is null, every event is dropped.
     */
    public PageViewHolder viewHolder;

    /**
     * Returns the host's callback or null without side effects, so calling it once per event costs
     * only the parent walk.
     */
    public final TextEditorCallback getTextEditorCallback() {
        PageViewHolder holder = viewHolder;
        if (holder != null) {
            // The holder's pageView must be a PDFPageView, or this cast throws ClassCastException.
            PDFPageView pageView = (PDFPageView) holder.pageView;
            ViewParent parent = pageView.getParent();
            // A page view that is detached or hosted elsewhere yields null here, and the lookup
            // ends.
            PDFReaderView readerView = parent instanceof PDFReaderView ? (PDFReaderView) parent : null;
            if (readerView != null) {
                TextEditorCallback textEditorOperateCallback = readerView.getTextEditorOperateCallback();
                // Both checks are needed: a registered callback outside EditText mode still
                // receives nothing.
                if (readerView.getCurrentMode() == PDFReaderView.Mode.EditText && textEditorOperateCallback != null) {
                    return textEditorOperateCallback;
                }
            }
        }
        // Reached whenever any check above fails.
        return null;
    }

    @Override
    public final void onStart() {
        // The target is looked up on every call rather than cached, so a mode switch changes where
        // the very next event goes.
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public final void onStop() {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onStop();
        }
    }

    @Override
    public final void onBlockChanged(EditAction edtAction, boolean newBlock) {
        // Nothing is queued when no target exists; the event is lost rather than delayed.
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onBlockChanged(edtAction, newBlock);
        }
    }

    @Override
    public final void onPageSelected(int selected) {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onPageSelected(selected);
        }
    }

    @Override
    public final void onTextChanged(String text) {
        // The text is passed on without a null check, exactly as the caller gave it.
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onTextChanged(text);
        }
    }

    @Override
    public final void onUndo() {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onUndo();
        }
    }

    @Override
    public final void onCanUndoChanged(boolean newCanUndo) {
        // A change reported while not in EditText mode is dropped and not sent again later.
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onCanUndoChanged(newCanUndo);
        }
    }

    @Override
    public final void onCanRedoChanged(boolean newCanRedo) {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onCanRedoChanged(newCanRedo);
        }
    }

    @Override
    public final void onFontChanged(String fontName) {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onFontChanged(fontName);
        }
    }

    @Override
    public final void onTextSelected(EditAction edtAction, ZjPDFCore.SelectInfo selectInfo) {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onTextSelected(edtAction, selectInfo);
        }
    }

    @Override
    public final void onCursorMoved() {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onCursorMoved();
        }
    }

    @Override
    public final void onDeleteBlock() {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onDeleteBlock();
        }
    }

    @Override
    public final void onActionChanged(EditMode state) {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onActionChanged(state);
        }
    }

    @Override
    public final void onFontInfoChanged(EditAction edtAction, ZjPDFCore.FontInfo fontInfo) {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onFontInfoChanged(edtAction, fontInfo);
        }
    }

    @Override
    public final void onEditFinished() {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onEditFinished();
        }
    }

    @Override
    public final void onSelectionCleared() {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onSelectionCleared();
        }
    }

    @Override
    public final void onCursorBoxChanged(RectF cursorBox) {
        // The same RectF object is forwarded, as in onRectChanged and onSelectRectChanged, so
        // later changes the caller makes to it are visible to the target.
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onCursorBoxChanged(cursorBox);
        }
    }

    @Override
    public final void onRefresh() {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onRefresh();
        }
    }

    @Override
    public final void onImageSelected(int imageIndex) {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onImageSelected(imageIndex);
        }
    }

    @Override
    public final void onAddBlock() {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onAddBlock();
        }
    }

    @Override
    public final void onKeyboardShow() {
        // Show and hide pass through the same gate, so a hide sent after leaving EditText mode is
        // dropped as well.
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onKeyboardShow();
        }
    }

    @Override
    public final void onKeyboardHide() {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onKeyboardHide();
        }
    }

    @Override
    public final void onRectChanged(RectF newRect, int blockIndex) {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onRectChanged(newRect, blockIndex);
        }
    }

    @Override
    public final void onSelectRectChanged(RectF selectRect) {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onSelectRectChanged(selectRect);
        }
    }

    @Override
    public final void onFocusLost() {
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onFocusLost();
        }
    }

    @Override
    public final void onRestore() {
        // AdjustBlockTask.run reaches the host through here after a block resize is saved.
        TextEditorCallback callback = getTextEditorCallback();
        if (callback != null) {
            callback.onRestore();
        }
    }
}
