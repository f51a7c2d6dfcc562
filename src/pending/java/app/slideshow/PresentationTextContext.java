/*
 * Text context for text inside a presentation slide. It exposes the text box, the highlight and
 * the presentation's controller, reports edit type 2 and returns null for document and timing.
 * translateRect maps a paragraph offset into slide coordinates: the box's layout fills rect
 * through modelToView, then the box's bounds origin is added.
 */
package app.slideshow;

import text.model.TextStore;

import layout.TextLayout;

import app.playback.PlaybackTiming;

import editing.Highlight;
import editing.TextContext;
import editing.TextHighlight;

import java.util.ArrayList;

import lib.android.wps.java.awt.Rectangle;
import lib.android.wps.pg.control.Presentation;
import lib.android.wps.system.ReaderControl;

import shapes.Shape;
import shapes.TextBox;

/**
 * 带有幻灯片组件的文本环境
 */
public class PresentationTextContext implements TextContext {
    public TextHighlight highlight;
    public TextBox textBox;
    public Presentation presentation;
    public ArrayList<Object> offset;

    @Override
    public Shape getTextBox() {
        return textBox;
    }

    @Override
    public TextStore getDocument() {
        return null;
    }

    @Override
    public PlaybackTiming getPresentationAt(int i) {
        return null;
    }

    /**
     * 获取最顶层的控制器
     *
     * @return 顶层控制器
     */
    @Override
    public ReaderControl getControl() {
        // Without a presentation there is no controller, so null is returned.
        if (presentation != null)
            return presentation.getControl();
        return null;
    }

    @Override
    public Highlight getHighlight() {
        return highlight;
    }
    @Override
    public byte getEditType() {
        return 2;
    }

    /**
     * 获取原版窗口坐标系的位置和尺寸
     *
     * @param start
     * 段落的偏移起点
     * @param rect
     * 传入要获取位置和尺寸的矩形
     * @return 返回原矩形
     */
    public Rectangle translateRect(long start, Rectangle rect) {
        // With no text box the rectangle is returned unchanged; with a box but no layout it is
        // only shifted by the bounds.
        if (textBox != null) {
            TextLayout vcp = textBox.layout;
            if (vcp != null)
                vcp.modelToView(start, rect, false);

            // rect is changed in place; for example, layout x 10 with bounds x 100 gives x 110 on
            // the same object.
            rect.x += textBox.bounds.x;
            rect.y += textBox.bounds.y;
        }

        return rect;
    }
}
