package app.pdf.actions;

/** The PDF screen's edit state while a selection is being made (JaldeTroResultHandler, JaldeTro2Activity.setEditState). */
public final class SelectionEditState {
    public static final SelectionEditState INSTANCE = new SelectionEditState();

    private SelectionEditState() {
    }
}
