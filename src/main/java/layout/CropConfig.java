/*
 * Crop settings where visible and margin are fixed at construction but width, height and scale
 * stay writable; the constructor takes scale first.
 */
package layout;

public final class CropConfig {

    public final boolean visible;
    public final int margin;
    public int width;
    public int height;
    public float scale;

    public CropConfig(float scale, int width, int height, int margin, boolean visible) {
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.margin = margin;
        this.visible = visible;
    }

}
