/*
 * Holds one mutable FontListItem reference, null until a caller assigns it.
 */
package app.sheet.header;

public final class ViewportHolder {
    public FontListItem viewport;

    public ViewportHolder() {
    }
}
