// Stand-in for Flutter's BasicMessageChannel (io.flutter.plugin.common.BasicMessageChannel). No
// Flutter engine starts here (see FlutterEngine), so no message ever arrives from Dart and nothing
// is sent to it; only the handler and reply types that the app's channel handlers implement.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    private BasicMessageChannel() {
    }

    /** Handles a message from Dart and answers it through the reply. */
    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    /** The answer to one message. */
    public interface Reply<T> {
        void reply(T reply);
    }
}
