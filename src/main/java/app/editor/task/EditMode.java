package app.editor.task;

/**
 * What the text editor of a page is doing: nothing, selecting text, editing text at the cursor,
 * moving or sizing a text block, or adjusting an image.
 */
public enum EditMode {
    NONE, SELECT_TEXT, EDIT_TEXT, ADJUST_TEXT_BLOCK, ADJUST_IMAGE
}
