/*
 * Inclusive float interval; both bounds start at -1, so an unset range contains only -1.
 */
package app.editor.task;

public final class FloatRange {
    public float min = -1f;
    public float max = -1f;

    public final boolean contains(float value) {
        return value >= min && value <= max;
    }

    public static float MAX_SCALE = 1.5f;
}
