/*
 * Events the text editor reports to its host: lifecycle, block, page, text, selection, cursor,
 * undo and redo state, font, keyboard and image changes.
 */
package app.editor.task;

import android.graphics.RectF;

import lib.pdfeditor.ZjPDFCore;

public interface TextEditorCallback {
    void onStart();

    void onStop();

    void onBlockChanged(EditAction edtAction, boolean newBlock);

    void onPageSelected(int selected);

    void onTextChanged(String text);

    void onUndo();

    /**
     * Carries the new undo availability as a flag.
     */
    void onCanUndoChanged(boolean newCanUndo);

    void onCanRedoChanged(boolean newCanRedo);

    void onFontChanged(String fontName);

    void onTextSelected(EditAction edtAction, ZjPDFCore.SelectInfo selectInfo);

    void onCursorMoved();

    void onDeleteBlock();

    void onActionChanged(EditMode state);

    void onFontInfoChanged(EditAction edtAction, ZjPDFCore.FontInfo fontInfo);

    void onEditFinished();

    void onSelectionCleared();

    void onCursorBoxChanged(RectF cursorBox);

    void onRefresh();

    void onImageSelected(int imageIndex);

    void onAddBlock();

    void onKeyboardShow();

    void onKeyboardHide();

    void onRectChanged(RectF newRect, int blockIndex);

    void onSelectRectChanged(RectF selectRect);

    void onFocusLost();

    /**
     * AdjustBlockTask.run fires this through the proxy after saving a block resize.
     */
    void onRestore();
}
