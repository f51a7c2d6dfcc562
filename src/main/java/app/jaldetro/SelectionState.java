/*
 * Mutable pair of a found flag and an index, with no behavior.
 */
package app.jaldetro;

public final class SelectionState {
    public boolean found;
    public int index;
}
