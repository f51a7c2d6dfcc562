package lib.android.wps.java.awt;

/**
 * A rectangle of the office engine in document units: its top-left corner and size.
 */
public class Rectangle
{
    public int x;
    public int y;
    public int width;
    public int height;

    public Rectangle() {
    }

    public void setBounds(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
