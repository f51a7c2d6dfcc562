package app.inject;

/** Hands back the value it stands for (CallbackAdapter.provide, which may defer to another one). */
public interface ResultListener {
    Object provide();
}
