// Stand-in for Flutter's native-engine bridge (io.flutter.embedding.engine.FlutterJNI). The native
// library isn't here: the bridge is never attached.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public static class Factory {
        public FlutterJNI provideFlutterJNI() {
            return new FlutterJNI();
        }
    }

    public boolean isAttached() {
        return false;
    }
}
