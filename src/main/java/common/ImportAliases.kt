// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package common

typealias AppHelper = app.core2.AppHelper
typealias AppUtils = app.util.AppUtils
typealias CommonUtils = app.core2.AppHelper
typealias DelayedTask = R.TaskRunnable
typealias LocaleCompat = locale.LocaleCompat
typealias Pair2 = tuples.Pair2
typealias PrefsHelper = app.common.PrefsHelper
typealias StringCodec = app.core2.AppHelper
typealias StringDecoder = app.core2.AppHelper
typealias TextUtil = app.core2.AppHelper
typealias ToastHelper = all.documentreader.filereader.office.viewer.view.ToastHelper
typealias Utils = app.core2.AppHelper
