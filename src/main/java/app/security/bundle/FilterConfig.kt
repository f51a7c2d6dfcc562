/*
 * Holds an on/off flag and a key set as process-wide mutable state, starting disabled and empty.
 */
package app.security.bundle

object FilterConfig {
    var enabled: Boolean = false
    var keys: HashSet<String> = HashSet()
}
