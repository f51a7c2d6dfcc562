package lib.android.wps.java.awt;

/**
 * A size of the office engine in document units.
 */
public class Dimension
{
    public int width;
    public int height;
}
