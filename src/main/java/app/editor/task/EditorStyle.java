package app.editor.task;

/** Sizes the text editor shares with its drawing code, in screen pixels. */
public final class EditorStyle {
   /** Width of the block and image frames, set from a dimension when an editor is made. */
   public static int borderWidth;

   private EditorStyle() {
   }
}
