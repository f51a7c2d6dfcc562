// Stand-in for Flutter's DartExecutor (io.flutter.embedding.engine.dart.DartExecutor). No Flutter
// engine runs here (see FlutterEngine), so no Dart code is ever executed.
package io.flutter.embedding.engine.dart;

import java.util.List;

public class DartExecutor {
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }
    }

    public boolean isExecutingDart() {
        return false;
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint, List<String> args) {
        throw new UnsupportedOperationException("The Flutter engine is not available");
    }
}
