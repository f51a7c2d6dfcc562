package template.snapshot;

import android.lib.templatelib.editor.BaseTemplateItemView;

/** One undoable edit of the template editor, kept by {@link CommandManager}. */
public interface EditCommand {
    void execute();

    void undo();

    String getDescription();

    BaseTemplateItemView getTargetView();
}
