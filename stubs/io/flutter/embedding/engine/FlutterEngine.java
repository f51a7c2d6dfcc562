// Stand-in for Flutter's engine (io.flutter.embedding.engine.FlutterEngine). Flutter's native engine
// can't be had here: an engine never starts; making one fails as it does without libflutter.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final DartExecutor dartExecutor;

    public FlutterEngine(Context context, String[] dartVmArgs, PlatformViewsController platformViewsController,
            boolean automaticallyRegisterPlugins, boolean waitForRestorationData) {
        throw new UnsupportedOperationException("The Flutter engine is not available");
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void destroy() {}
}
