package template.snapshot;

import java.util.Stack;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The template editor's undo and redo stacks. A new command clears the redo stack. The listener
 * hears whether anything is left to undo after each change (1 push, 2 undo, 3 redo, 0 clear).
 */
public class CommandManager {
    public final Stack<EditCommand> undoStack = new Stack<>();
    public final Stack<EditCommand> redoStack = new Stack<>();
    public Function1<? super Boolean, Unit> listener;
    public Function1<? super Boolean, Unit> redoListener;

    public Stack<EditCommand> getUndoStack() { return undoStack; }

    public Stack<EditCommand> getRedoStack() { return redoStack; }

    /** Records a command that has already been carried out. */
    public void push(EditCommand command) {
        undoStack.push(command);
        redoStack.clear();
        notifyChanged(1);
    }

    /** Carries out a command and records it. */
    public void execute(EditCommand command) {
        command.execute();
        push(command);
    }

    public boolean canUndo() { return !undoStack.isEmpty(); }

    public boolean canRedo() { return !redoStack.isEmpty(); }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
        notifyChanged(0);
    }

    public void notifyChanged(int change) {
        if (listener != null) listener.invoke(!undoStack.isEmpty());
        if (redoListener != null) redoListener.invoke(!redoStack.isEmpty());
    }
}
