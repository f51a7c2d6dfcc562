package render;

/**
 * Settings the office engine draws with, set by the viewer screen: the screen size, the zoom
 * factor of a fit change, whether a viewer is active and whether a document is being converted.
 * The engine stand-in draws text pages and reads none of them.
 */
public final class RenderConfig
{
    public static int screenWidth;
    public static int screenHeight;
    public static float zoomFactor = 1f;
    public static boolean isActive;
    public static boolean isConverting;
}
