/*
 * Reads an on/off flag, a blend value and a target color from theme attributes once, at
 * construction. applyShadowAlpha then blends only colors whose opaque form equals the target, by
 * an amount that grows with f.
 */
package app.shadow;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import colors.ColorUtils;

import palette.ColorMath;

import theme.ResourceResolver;

public final class ShadowColorCalculator {
    public final float density;
    public final boolean enabled;
    public final int maxAlpha;
    public final int targetColor;

    /**
     * Enabled only if the first attribute resolves to a true boolean (TypedValue type 18);
     * attributes that do not resolve leave the other fields at 0.
     */
    public ShadowColorCalculator(Context context) {
        TypedValue attr = ResourceResolver.resolveAttr(2130903401, context);
        this.enabled = (attr == null || attr.type != 18 || attr.data == 0) ? false : true;
        TypedValue attr2 = ResourceResolver.resolveAttr(2130903400, context);
        this.maxAlpha = attr2 != null ? attr2.data : 0;
        TypedValue attr3 = ResourceResolver.resolveAttr(2130903302, context);
        this.targetColor = attr3 != null ? attr3.data : 0;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public final int applyShadowAlpha(float f, int i) {
        if (!this.enabled || ColorUtils.withAlpha(i, 255) != this.targetColor) {
            return i;
        }
        float f2 = this.density;
        // Fraction is min((ln(1 + f/density) * 4.5 + 2) / 100, 1), or 0 if density or f is not
        // positive; f equal to density gives about 0.051. The input's alpha is restored afterward.
        return ColorUtils.withAlpha(ColorMath.blend(f2 <= 0.0f || f <= 0.0f ? 0.0f : Math.min(((((float) Math.log1p(f / f2)) * 4.5f) + 2.0f) / 100.0f, 1.0f), ColorUtils.withAlpha(i, 255), this.maxAlpha), Color.alpha(i));
    }
}
