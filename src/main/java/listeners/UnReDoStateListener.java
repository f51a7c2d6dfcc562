package listeners;

/**
 * Told when what can be undone or redone on the pages changes.
 */
public interface UnReDoStateListener {
    void onUnReDoStateChanged(boolean canUndo, boolean canRedo);
}
