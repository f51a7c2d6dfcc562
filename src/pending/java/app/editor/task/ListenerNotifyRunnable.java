package app.editor.task;

public final class ListenerNotifyRunnable implements Runnable {
    public final TextEditorHelper.EditorHolder owner;
    public final BlockSelection selection;
    public final boolean notifyFlag;

    public ListenerNotifyRunnable(TextEditorHelper.EditorHolder owner, BlockSelection selection,
                                  boolean flag) {
        this.owner = owner;
        this.selection = selection;
        this.notifyFlag = flag;
    }

    @Override
    public final void run() {
        TextEditorHelper activity = owner.editor;
        BlockSelection selection = this.selection;
        boolean notifyFlag = this.notifyFlag;
        if (activity.selectedBlock != null && activity.listener != null) {
            activity.listener.onBlockChanged(selection, notifyFlag);
        }
    }
}
