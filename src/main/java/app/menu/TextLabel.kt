/*
 * Wraps a single read-only text string for display or lookup.
 */
package app.menu

class TextLabel(val text: String)
