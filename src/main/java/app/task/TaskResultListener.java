package app.task;

/** Told how the billing check for subscription support ended (CallbackAdapter). */
public interface TaskResultListener {
    void onSubscribeError(String message);

    void onSubscribeSupportResult(boolean supported);
}
