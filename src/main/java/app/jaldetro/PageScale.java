/*
 * Keeps a zoom factor and the integer page size that it yields from a base size.
 */
package app.jaldetro;

public final class PageScale {
    public float scale;
    public float baseWidth;
    public float baseHeight;
    public int scaledWidth;
    public int scaledHeight;

    /**
     * Set baseWidth and baseHeight first. Results truncate: base 100.5 at scale 2 gives 201.
     */
    public final void setScale(float scale) {
        this.scale = scale;
        this.scaledWidth = (int) (this.baseWidth * scale);
        this.scaledHeight = (int) (this.baseHeight * scale);
    }
}
