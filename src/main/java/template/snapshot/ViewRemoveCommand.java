package template.snapshot;

import android.lib.templatelib.editor.BaseTemplateItemView;
import android.view.ViewGroup;

/** Removes an item from the editor; undo puts it back at its old place in the stacking order. */
public final class ViewRemoveCommand implements EditCommand {
    private final ViewGroup editor;
    private final BaseTemplateItemView view;
    private final int index;

    public ViewRemoveCommand(ViewGroup editor, BaseTemplateItemView view, int index) {
        this.editor = editor;
        this.view = view;
        this.index = index;
    }

    @Override
    public void execute() {
        editor.removeView(view);
    }

    @Override
    public void undo() {
        if (view.getParent() == null) {
            editor.addView(view, Math.min(Math.max(index, 0), editor.getChildCount()));
        }
    }

    @Override public String getDescription() { return "remove " + view.getViewId(); }
    @Override public BaseTemplateItemView getTargetView() { return view; }
}
