// Put aside from src/main/java/app/util2/AppUtils.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 27
import lib.android.wps.fc.dom4j.Element
import lib.android.wps.fc.openxml4j.opc.PackagePart
import lib.android.wps.fc.openxml4j.opc.ZipPackage
import lib.android.wps.fc.ppt.reader.BackgroundReader
import lib.android.wps.fc.ppt.reader.ReaderKit
import lib.android.wps.system.h_2

// ---- first commit, from line 91
    fun parseLineStyle(
        control: h_2?,
        zp: ZipPackage?,
        part: PackagePart?,
        element: Element?,
        map: Map<Any?, Any?>?
    ): ClipShape? {
        // With no element, a default 1-pixel solid line with a fixed foreground color is returned.
        // A present element can instead yield null.
        if (element == null) {
            val lineStyle = ClipShape()
            val defaultFill = ColorFill()
            defaultFill.fillType = 0
            defaultFill.foregroundColor = -9145228
            lineStyle.fill = defaultFill
            lineStyle.width = 1
            return lineStyle
        } else {
            var line = 1
            if (element.attributeValue("w") != null) {
                // Widths are in EMU, at 914400 per inch and 96 pixels per inch. For example, 38100
                // EMU becomes 38100 * 96 / 914400 = 4 pixels.
                line =
                    Math.round(element.attributeValue("w").toInt().toFloat() * 96.0f / 914400.0f)
            }
            var isDashed = false
            val prstDash = element.element("prstDash")
            // Any prstDash value other than "solid", compared without case, marks the line dashed.
            // A prstDash with no val also counts, because equals against null is false.
            if (prstDash != null && !"solid".equals(prstDash.attributeValue("val"), true)) {
                isDashed = true
            }
            // A noFill child, or a null result from readFill, makes the whole result null even
            // when a width was read.
            if (element.element("noFill") == null) {
                val fill = ViewUtils.readFill(control, zp, part, element, map)
                if (fill != null) {
                    val lineStyle = ClipShape()
                    lineStyle.fill = fill
                    lineStyle.width = line
                    lineStyle.dashed = isDashed
                    return lineStyle
                }
            }
            return null
        }
    }

    /**
     * This does the same parsing as parseLineStyle, except that a null element returns null
     * instead of a default line.
     */
    fun parseOptionalLineStyle(
        control: h_2?,
        zp: ZipPackage?,
        part: PackagePart?,
        element: Element?,
        map: Map<Any?, Any?>?
    ): ClipShape? {
        var fill: ColorFill? = null
        var line = 1
        var isDashed = false
        if (element != null) {
            if (element.attributeValue("w") != null) {
                line =
                    Math.round(element.attributeValue("w").toInt().toFloat() * 96.0f / 914400.0f)
            }
            val prstDash = element.element("prstDash")
            if (prstDash != null && !"solid".equals(prstDash.attributeValue("val"), true)) {
                isDashed = true
            }
            if (element.element("noFill") == null) {
                fill = ViewUtils.readFill(control, zp, part, element, map)
            }
        }
        if (fill != null) {
            val lineStyle = ClipShape()
            lineStyle.fill = fill
            lineStyle.width = line
            lineStyle.dashed = isDashed
            return lineStyle
        }
        return null
    }


// ---- first commit, from line 380
    fun parseShapeLineStyle(
        control: h_2?,
        zp: ZipPackage?,
        part: PackagePart?,
        layout: LayoutPlaceholders?,
        shapeElement: Element
    ): ClipShape? {
        var fill: ColorFill? = null
        var line = 1
        var isDashed = false
        // The shape must have an spPr child, because the chained element call is not null-checked;
        // ln itself may be absent.
        val element = shapeElement.element("spPr").element("ln")
        val style = shapeElement.element("style")
        if (element != null) {
            // When ln contains noFill, width and dash are skipped and fill stays null, so null is
            // returned.
            if (element.element("noFill") == null) {
                if (element.attributeValue("w") != null) {
                    line = Math.round(
                        element.attributeValue("w").toInt().toFloat() * 96.0f / 914400.0f
                    )
                }
                val prstDash = element.element("prstDash")
                if (prstDash != null && !"solid".equals(prstDash.attributeValue("val"), true)) {
                    isDashed = true
                }
                // The explicit line fill comes first. The style's lnRef color is used only when
                // that fill is null.
                fill = BackgroundReader.instance().processBackground(control, zp, part, layout, element)
                if (fill == null && style != null && style.element("lnRef") != null) {
                    fill = ColorFill()
                    fill.fillType = 0
                    fill.foregroundColor =
                        ReaderKit.instance().getColor(layout, style.element("lnRef"))
                }
            }
        } else if (style != null && style.element("lnRef") != null) {
            val color =
                ReaderKit.instance().getColor(layout, style.element("lnRef"))
            // With no ln, the lnRef color is kept only if its low 24 bits are not zero. For
            // example, -16777216 masks to 0 and gives no line.
            if ((16777215 and color) != 0) {
                fill = ColorFill()
                fill.fillType = 0
                fill.foregroundColor = color
            }
        }
        // In the no-ln branch, width and dash keep their defaults of 1 and false.
        if (fill != null) {
            val lineStyle = ClipShape()
            lineStyle.fill = fill
            lineStyle.width = line
            lineStyle.dashed = isDashed
            return lineStyle
        } else return null
    }


// ---- first commit, from line 486
    fun writeGzipFile(file: File, inputStream: InputStream) {
        val buffer = ByteArray(8192)
        var gzos: GZIPOutputStream? = null

        try {
            gzos = GZIPOutputStream(FileOutputStream(file))
            var len: Int
            // The loop copies 8192-byte chunks until read returns -1 at the end of the stream. The
            // input stream is not closed here.
            while (inputStream.read(buffer).also { len = it } > 0) {
                gzos.write(buffer, 0, len)
            }
            // finish writes the remaining compressed data and the trailer. Close errors in the
            // finally block are swallowed, while a failure in finish still propagates.
            gzos.finish()
        } finally {
            StreamUtils.closeQuietly(gzos)
        }
    }

    fun ld.e_2<Any?>.interceptContinuation(): ld.e_2<Any?> {
        // When the receiver is an nd.c_2, its intercepted() result is returned, falling back to
        // the receiver itself when that result is null.
        val continuationImpl = this as? nd.c_2
        return continuationImpl?.intercepted() ?: this
    }

    fun newFixedThreadPool2(daemon: Boolean): java.util.concurrent.ExecutorService {
        val processors = Runtime.getRuntime().availableProcessors()
        val maxProcessors = processors - 1
        val threadFactory = NamedThreadFactory(daemon)

        // The thread count is processors - 1, clamped to the range 2 to 4. One processor gives 2,
        // four give 3, and eight give 4.
        val threadCount = maxOf(2, minOf(maxProcessors, 4))
        return java.util.concurrent.Executors.newFixedThreadPool(threadCount, threadFactory)
    }

    fun createCoroutine(
        receiver: Fd.a_2<Any?>,
        completion: Fd.a_2<Any?>,
        block: ud.p<Any?, Any?, Any?>
    ): ld.e_2<*> {
        // A block that is an nd.a_2 builds its own continuation through create. Any other block is
        // wrapped by context.
        return if (block is nd.a_2) {
            block.create(receiver, completion)
        } else {
            val context = completion.c
            // Without a context the restricted continuation is used, otherwise the context-aware one
            if (context === ld.h_2.a) {
                md.b_2(completion, receiver, block)
            } else {
                md.c_2(completion, context, block, receiver)
            }
        }
    }

