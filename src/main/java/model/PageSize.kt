package model

import android.graphics.PointF

/**
 * Paper formats for new and resized PDF pages: [label] is shown and kept in saved state, [size]
 * is width and height in millimetres. ORIGINAL keeps a page's own size (its size is A4's, for the
 * preview).
 */
enum class PageSize(val label: String, val size: PointF) {
    ORIGINAL("Original", PointF(210f, 297f)),
    A4("A4", PointF(210f, 297f)),
    A3("A3", PointF(297f, 420f)),
    A5("A5", PointF(148f, 210f)),
    B5("B5", PointF(176f, 250f)),
    LETTER("Letter", PointF(215.9f, 279.4f)),
    B6("B6", PointF(125f, 176f)),
    LEGAL("Legal", PointF(215.9f, 355.6f))
}
