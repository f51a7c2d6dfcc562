package app.paint;

/** The ink pen's colour and width: the draw tool sets them, the reader draws new strokes with them. */
public final class DrawSettings {
    public int penColor = 0xFFFF0000;
    public float penSize = 6f;

    public static final class Holder {
        public static final DrawSettings INSTANCE = new DrawSettings();
    }
}
