/*
 * Two shared int arrays; the second keeps the first's outer values.
 */
package app.reader.styles;

public final class StyleableIds {
    public static final int[] allStateAttrs = {16842755, 16842960, 16842961};
    public static final int[] checkedStateAttrs = {16842755, 16842961};
}
