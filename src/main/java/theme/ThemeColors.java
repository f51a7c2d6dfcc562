package theme;

/**
 * Colours of the office engine's sheet parts: the sheet tabs' text by state and night mode, and
 * the two shades of a selected row or column header.
 */
public final class ThemeColors
{
    public static int normalTextColor = 0xFF5F6368;
    public static int normalNightTextColor = 0xFFB0B0B0;
    public static int selectedTextColor = 0xFF1A73E8;
    public static int selectedNightTextColor = 0xFF8AB4F8;
    /** Header of a selected row or column whose whole line is selected. */
    public static int strong = 0xFF9FC3F7;
    /** Header of a row or column holding the active cell. */
    public static int soft = 0xFFD7E6FB;
}
