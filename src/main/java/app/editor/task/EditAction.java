package app.editor.task;

/**
 * The kinds of edit that the text and image editor records and reports to its callbacks.
 */
public enum EditAction {
    UNKNOWN,
    REFRESH_STATE,
    TEXT_CONTENT,
    TEXT_DELETE,
    TEXT_MOVE,
    TEXT_ALIGNMENT_LEFT,
    TEXT_ALIGNMENT_CENTER,
    TEXT_ALIGNMENT_RIGHT,
    TEXT_ALIGNMENT_JUSTIFY,
    BOLD,
    ITALIC,
    UNDERLINE,
    STRIKETHROUGH,
    CHANGE_COLOR,
    CHANGE_TEXT_SIZE,
    INCREASE_SIZE,
    REDUCE_SIZE,
    CHANGE_FONT_EXIST,
    CHANGE_FONT_DOWNLOAD,
    AUTO_APPLY_FONT,
    EXIT_INPUT_MODE,
    RESTORE_INPUT,
    IMAGE_ADD,
    IMAGE_DELETE,
    IMAGE_RESIZE_OR_MOVE,
    IMAGE_ROTATE,
    TEXT_RESIZE
}
