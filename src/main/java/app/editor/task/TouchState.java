package app.editor.task;

/** The editor's shared touch positions in view pixels; -1 means no position recorded. */
public final class TouchState {
   public float startX = -1.0F;
   public float startY = -1.0F;
   public float lastX = -1.0F;
   public float lastY = -1.0F;

   /** Holds the one shared instance. */
   public static final class Holder {
      public static final TouchState instance = new TouchState();
   }
}
