/*
 * Keeps a MaterialButton's ripple background in step with its shape and stroke settings. The code
 * expects layer 0 of rippleDrawable to be an InsetDrawable wrapping a LayerDrawable, with the
 * checked MaterialShape at layer 0 and the unchecked one at layer 1. The ripple shape sits at
 * layer 1 or 2. The getters read those slots and the update methods write through them.
 */
package material.button;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;

import ui.Logger2;

import shape.MaterialShape;
import shape.RippleShapeDrawable;
import shape.ShapeAppearanceModel;

public final class MaterialButtonHelper{

  public boolean useDefaultColor = false;
  public boolean checkable = false;
  public boolean pressed = false;

  public final MaterialButton materialButton;

  public ShapeAppearanceModel shapeAppearance;
  public int insetLeft;
  public int insetRight;
  public int insetTop;
  public int insetBottom;
  public int cornerRadius;
  public int strokeWidth;
  public PorterDuff.Mode tintMode;
  public ColorStateList rippleColor;
  public ColorStateList strokeColor;
  public ColorStateList backgroundTint;

  public boolean toggleable;
  public MaterialShape materialShape;
  public RippleDrawable rippleDrawable;

  public MaterialButtonHelper(MaterialButton button, ShapeAppearanceModel shapeAppearanceModel) {
    this.materialButton = button;
    this.shapeAppearance = shapeAppearanceModel;
  }

  /**
   * Returns null with one layer or fewer. With three or more layers the ripple shape comes from
   * index 2, otherwise from index 1.
   */
  public final RippleShapeDrawable getRippleShape(){
      if(rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 1)
        return null;

      if(rippleDrawable.getNumberOfLayers() > 2)
        return (RippleShapeDrawable) rippleDrawable.getDrawable(2);

      return (RippleShapeDrawable) rippleDrawable.getDrawable(1);
  }

  public final MaterialShape getMaterialShape(boolean checked) {
      // The casts assume that layer layout and throw ClassCastException on any other drawable.
      if(rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0){
        InsetDrawable insetDrawable = (InsetDrawable) rippleDrawable.getDrawable(0);

        LayerDrawable layerDrawable =  (LayerDrawable) insetDrawable.getDrawable();
        return (MaterialShape) layerDrawable.getDrawable(checked ? 0 : 1);
      }

      return null;
  }

  public final void updateShapeAppearance(ShapeAppearanceModel shapeAppearanceModel) {
      // The model is stored even when rippleDrawable is null and none of the three updates below
      // applies.
      shapeAppearance = shapeAppearanceModel;

      //update material
    {
      MaterialShape materialShape = getMaterialShape(false);
      if(materialShape != null)
        materialShape.setShapeAppearanceModel(shapeAppearanceModel);
    }

    { // material checked
      MaterialShape materialShape = getMaterialShape(true);
      if(materialShape != null)
        materialShape.setShapeAppearanceModel(shapeAppearanceModel);
    }

    {  //ripple
      RippleShapeDrawable rippleShape = getRippleShape();
      if(rippleShape != null)
        rippleShape.setShapeAppearanceModel(shapeAppearanceModel);
    }
  }

  public final void updateBackgroundColors() {
    MaterialShape mat = getMaterialShape(false);
    MaterialShape matChecked = getMaterialShape(true);

    if(mat != null){
      // strokeWidth is written straight into the shape's state, so invalidateSelf is called to
      // redraw with the new width.
      mat.state.strokeWidth = strokeWidth;
      mat.invalidateSelf();
      mat.setStrokeColor(strokeColor);
      // The checked shape is updated only when the unchecked one exists. Its stroke uses the same
      // width, but its color comes from Logger2.getColor when useDefaultColor is set and is
      // transparent otherwise.
      if(matChecked != null){
        int backgroundColorStateList = useDefaultColor
                ? Logger2.getColor(2130903302, materialButton)
                : Color.TRANSPARENT;
        matChecked.state.strokeWidth = strokeWidth;
        matChecked.invalidateSelf();
        matChecked.setStrokeColor(ColorStateList.valueOf(backgroundColorStateList));
      }
    }
  }
}
