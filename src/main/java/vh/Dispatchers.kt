// The RTF reader imports the coroutine dispatchers under this package.
package vh

typealias Dispatchers = kotlinx.coroutines.Dispatchers
