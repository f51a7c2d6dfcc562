package outline;

/** The PDF outline screen's state kept across its openings: where its list was scrolled to. Cleared when a new document opens. */
public final class OutlineState {

    public static OutlineState instance;

    public int firstVisiblePosition;
}
