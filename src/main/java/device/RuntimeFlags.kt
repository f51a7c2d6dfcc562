/*
 * A process-wide flag, false at start; Java code reads it as a plain static field.
 */
package device

object RuntimeFlags {
    @JvmField
    var enabled = false
}
