package app.editor.task;

/**
 * What the text editor of a page is doing: nothing, moving or sizing a text block, editing text at
 * the cursor, selecting text, or adjusting an image. The editor's handlers branch on these
 * positions (1 block, 2 editing, 3 selected text).
 */
public enum EditMode {
    NONE, ADJUST_TEXT_BLOCK, EDIT_TEXT, SELECT_TEXT, ADJUST_IMAGE
}
