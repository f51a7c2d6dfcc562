package app.pdf.actions;

/** The PDF screen's edit state when no edit tool is active (JaldeTro2Activity.setEditState). */
public final class IdleEditState {
    public static final IdleEditState INSTANCE = new IdleEditState();

    private IdleEditState() {
    }
}
