/*
 * Holds two fixed resource id values in a public static array.
 */
package app.gpuimage;

public final class ResourceIds {
    public static final int[] resourceIds = {2130903491, 2130903492};
}
