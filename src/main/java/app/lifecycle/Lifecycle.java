package app.lifecycle;

/** Told when the part it belongs to goes away (CallbackAdapter.dismiss). */
public interface Lifecycle {
    void dismiss();
}
