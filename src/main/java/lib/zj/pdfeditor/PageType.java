package lib.zj.pdfeditor;

/**
 * The paper of a page made blank: plain, ruled, squared or dotted. id is the value kept in saved
 * state.
 */
public enum PageType {
    Blank(0), Lined(1), NarrowLined(2), Grid(3), SmallGrid(4), Dotted(5), Music(6);

    public final int id;

    PageType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
