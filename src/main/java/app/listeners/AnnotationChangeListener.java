package app.listeners;

/** Hears that annotations changed; [count] how many were added. */
public interface AnnotationChangeListener {
    void onChanged(int count);
}
