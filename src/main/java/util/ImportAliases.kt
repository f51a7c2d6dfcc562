// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package util

typealias Analytics = analytics.Analytics
typealias AppHelper = app.core2.AppHelper
typealias AppUtils = app.core2.AppHelper
typealias CommonUtils = app.util4.CommonUtils
typealias ListUtils = app.util.ListUtils
typealias PermissionUtils = app.common.PermissionUtils
typealias StatusBarUtils = app.util3.StatusBarUtils
typealias StringCodec = app.core2.AppHelper
typealias StringDecoder = app.core2.AppHelper
typealias Utils = app.core2.AppHelper
