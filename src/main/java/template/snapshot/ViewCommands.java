package template.snapshot;

import android.lib.templatelib.editor.BaseTemplateItemView;
import android.view.ViewGroup;

/** The template editor's commands: a state change of one item, an item added, an item removed. */
public final class ViewCommands {
    private ViewCommands() {
    }

    /** Undo puts the item back in the state before the edit; execute in the state after it. */
    public static final class StateChange implements EditCommand {
        private final BaseTemplateItemView view;
        private final TemplateSnapshot before;
        private final TemplateSnapshot after;

        public StateChange(BaseTemplateItemView view, TemplateSnapshot before, TemplateSnapshot after) {
            this.view = view;
            this.before = before;
            this.after = after;
        }

        @Override public void execute() { TemplateSnapshot.SnapshotUtils.INSTANCE.applySnapshot(after, view); }
        @Override public void undo() { TemplateSnapshot.SnapshotUtils.INSTANCE.applySnapshot(before, view); }
        @Override public String getDescription() { return "change " + view.getViewId(); }
        @Override public BaseTemplateItemView getTargetView() { return view; }
    }

    public static final class Add implements EditCommand {
        private final ViewGroup editor;
        private final BaseTemplateItemView view;

        public Add(ViewGroup editor, BaseTemplateItemView view) {
            this.editor = editor;
            this.view = view;
        }

        @Override public void execute() { if (view.getParent() == null) editor.addView(view); }
        @Override public void undo() { editor.removeView(view); }
        @Override public String getDescription() { return "add " + view.getViewId(); }
        @Override public BaseTemplateItemView getTargetView() { return view; }
    }
}
