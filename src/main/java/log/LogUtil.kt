// The PDF conversion's log lines go to the app's Logger2 under this name.
package log

typealias LogUtil = logging.Logger2
