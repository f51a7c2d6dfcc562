package lib.zj.editor;

import android.content.Context;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.editor.task.EditorKeyListener;
import app.editor.task.EditorListener;

/**
 * The hidden input field of the text editor: it takes the soft keyboard's input for the block being
 * edited and hands typed characters and deletes to its EditorListener.
 */
public class EditorView extends EditText {
    public EditorListener editorListener;
    /** Whether a delete on empty input is passed on (commits the edit). */
    public boolean listenDeleteKey = true;
    public boolean emptyOnDeleteDown;
    public boolean inputRequested;
    public boolean dirty;
    public boolean styleChanged;

    public EditorView(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        setAlpha(0f);
        setOnKeyListener(new EditorKeyListener(this));
    }

    /** Hands what was typed to the listener as code points and empties the field. */
    public void commitInput() {
        CharSequence text = getText();
        if (text != null && text.length() > 0 && editorListener != null) {
            editorListener.applyEdits(text.toString().codePoints().toArray());
        }
        cancelInput();
    }

    public void cancelInput() {
        setText("");
    }

    public void showInput() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, 0);
        }
    }

    public void hideInput() {
        inputRequested = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /** Commits what was typed and closes the keyboard. */
    public void finishEdit() {
        commitInput();
        hideInput();
    }
}
