/*
 * Holds a mutable red, green, blue triple; create stores the three ints as given, with no range
 * check.
 */
package layout;

public final class ColorFactory {

    public static final class Rgb {
        public int red;
        public int green;
        public int blue;
    }

    public static Rgb create(int red, int green, int blue) {
        Rgb r = new Rgb();
        r.red = red;
        r.green = green;
        r.blue = blue;
        return r;
    }
}
