// Stand-in for Flutter's PlatformViewsController (io.flutter.plugin.platform): handed to the engine
// (see FlutterEngine), which never starts here.
package io.flutter.plugin.platform;

public class PlatformViewsController {}
