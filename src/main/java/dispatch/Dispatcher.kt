package dispatch

import io.flutter.embedding.engine.FlutterJNI
import java.util.concurrent.ExecutorService

/** Finds the Flutter app's files (the Flutter loader): [appInfo] names the bundle the Dart entry point runs from. */
class Dispatcher(val flutterJni: FlutterJNI, val executor: ExecutorService) {
    class AppInfo(@JvmField val appBundlePath: String)

    @JvmField
    val appInfo = AppInfo("flutter_assets")
}
