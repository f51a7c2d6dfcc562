/*
 * A sheet tab in a sheet bar: it stores the index of the sheet it stands for, and applyStyle
 * restyles its TextView for the selected or normal state, each with a day and a night look chosen
 * by DocumentView.nightMode.
 */
package lib.android.wps.ss.sheetbar;

import app.document.DocumentView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import theme.ThemeColors;

public class SheetButton extends LinearLayout
{    
    public int sheetIndex;
    /**
     * The constructor does not create this view, so it must be assigned before applyStyle runs,
     * because every branch there dereferences it.
     */
    public TextView textView;

    public SheetButton(Context context) {
        super(context);
    }
    
    public int getSheetIndex() {
        return sheetIndex;
    }
    
    @SuppressLint("UseCompatLoadingForDrawables")
	public final void applyStyle(boolean isSelected)
    {
        if (isSelected) {
            if (DocumentView.nightMode) {
                textView.setBackground(getContext().getResources().getDrawable(2131166472));
                textView.setTextColor(ThemeColors.selectedNightTextColor);
            } else {
                textView.setBackground(getContext().getResources().getDrawable(2131166471));
                textView.setTextColor(ThemeColors.selectedTextColor);
            }
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            if (DocumentView.nightMode) {
                textView.setBackground(getContext().getResources().getDrawable(2131166470));
                textView.setTextColor(ThemeColors.normalNightTextColor);
            } else {
                textView.setBackground(getContext().getResources().getDrawable(2131166469));
                textView.setTextColor(ThemeColors.normalTextColor);
            }
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
