// Names that files import or call in this package, for classes that stand under
// another name: each is joined to that class here (a typealias), so the callers stay as written.
package strings

typealias AdCore = app.core2.AppHelper
typealias AppHelper = app.core2.AppHelper
typealias CoroutineUtil = util.CoroutineUtil
typealias ObfuscatedStrings = app.core2.AppHelper
typealias StringCipher = app.core2.AppHelper
typealias StringCodec = app.core2.AppHelper
typealias StringCoder = app.core2.AppHelper
typealias StringDecoder = app.core2.AppHelper
typealias Strings = app.core2.AppHelper
