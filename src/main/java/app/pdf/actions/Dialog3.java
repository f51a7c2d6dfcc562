package app.pdf.actions;

/** The PDF screen's text-edit mode (JaldeTro2Activity.switchMode); the flag says whether it opens on a new text box. */
public final class Dialog3 {
    public final boolean newText;

    public Dialog3(boolean newText) {
        this.newText = newText;
    }
}
