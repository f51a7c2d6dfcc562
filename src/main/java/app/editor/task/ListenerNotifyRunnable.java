/*
 * When run, forwards a block-change notification to the editor's callback, passing on the stored
 * action and flag. Nothing is sent if the editor has no selected block or no callback at run time.
 */
package app.editor.task;

public final class ListenerNotifyRunnable implements Runnable {
    public final TextEditorHelper owner;
    public final EditAction selection;
    public final boolean notifyFlag;

    public ListenerNotifyRunnable(TextEditorHelper owner, EditAction selection,
                                  boolean flag) {
        this.owner = owner;
        this.selection = selection;
        this.notifyFlag = flag;
    }

    @Override
    public final void run() {
        TextEditorHelper activity = owner;
        EditAction selection = this.selection;
        boolean notifyFlag = this.notifyFlag;
        if (activity.selectedBlock != null && activity.callback != null) {
            activity.callback.onBlockChanged(selection, notifyFlag);
        }
    }
}
