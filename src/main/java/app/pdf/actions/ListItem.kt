/*
 * Holds a name, a size and a count; the no-argument constructor gives an empty name and zeros, and
 * IconListAdapter uses count as an icon resource id.
 */
package app.pdf.actions

data class ListItem(val name: String, val size: Int, val count: Int) {

  constructor() : this("", 0, 0)
}
