/*
 * Placeholder that starts visible and reports one item when content is set, and zero otherwise.
 */
package ad.core;

public final class AdPlaceholder extends AdBase {
    public boolean visible;
    public AdContent content;

    public AdPlaceholder() {
        this.visible = true;
    }

    @Override
    public final int getItemCount() {
        AdContent content = this.content;
        if (content == null) {
            return 0;
        }
        return 1;
    }
}
