package app.annot;

import app.listeners.AnnotationChangeListener;

/** Where the screen that shows the annotations hears that one was added (InkAddTask); null while none listens. */
public final class AnnotationEvents {
    public AnnotationChangeListener listener;

    public static final class Holder {
        public static final AnnotationEvents INSTANCE = new AnnotationEvents();
    }
}
