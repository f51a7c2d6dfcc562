package lib.pdfeditor;

/**
 * An alert that a document's script asks the viewer to show, and the button the user pressed.
 */
public class AlertInfo {
    public enum ButtonGroupType { Ok, OkCancel, YesNo, YesNoCancel }

    public enum ButtonType { None, Ok, Cancel, No, Yes }

    public final String title;
    public final String message;
    public final ButtonGroupType type;
    public ButtonType buttonPressed = ButtonType.None;

    public AlertInfo(String title, String message, ButtonGroupType type) {
        this.title = title;
        this.message = message;
        this.type = type;
    }
}
