// Put aside from src/main/java/app/util4/CommonUtils.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 7
import android.database.Cursor
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF

// ---- first commit, from line 17
import androidx.work.Configuration
import androidx.work.impl.WorkDatabase
import androidx.work.impl.background.systemjob.SystemJobService
import arrow.ArrowPathBuilder
import arrow.ArrowPathResult
import banner.BannerSettings

// ---- first commit, from line 31
import config.DebugConfig
import crash.CrashLogger
import debuglog.ProcessFileUtil
import decoding.ReadBuffer
import drawing.DrawPath
import filelog.LogConfig
import filelog.LogCoroutine
import fill.ColorFill

// ---- first commit, from line 51
import lib.android.wps.fc.dom4j.Element
import lib.android.wps.fc.util.LittleEndianInput
import lib.android.wps.fc.util.LittleEndianOutput
import lib.android.wps.fc.util.StringUtil
import lib.android.wps.java.awt.Rectangle

// ---- first commit, from line 57
import output.EmptySink
import output.Listener
import output.OutputEvent
import output.Sink

// ---- first commit, from line 80
    override fun isEnabled(): Boolean {
        return true
    }

    override fun now(): Long {
        return System.currentTimeMillis()
    }


// ---- first commit, from line 89
    }

    override fun readData(holder: AdSlotParams, buffer: ReadBuffer, index: Int): Int {
        buffer.flags = 4
        return -4
    }

    override fun reset() {
    }

    override fun then(result: Void?): Task<Boolean> {
        return Tasks.forResult(true)
    }

    override fun getDelay(value: Long): Int {
        return 0
    }

    override fun onStart() {

// ---- first commit, from line 247
    fun asSegment(o: Any?): Kd.w_2 {
        return if (o === Kd.d_2.a) {
            throw IllegalStateException("Does not contain segment")
        } else {
            o as Kd.w_2
        }
    }

    @JvmStatic
    fun isSentinel(o: Any?): Boolean {
        return o === Kd.d_2.a
    }

    @JvmStatic

// ---- first commit, from line 582
    fun convertTimeUnit(duration: Long, sourceUnit: Ed.c_2, targetUnit: Ed.c_2): Long {
        return targetUnit.a.convert(duration, sourceUnit.a)
    }

    @JvmStatic

// ---- first commit, from line 626
    // grbit values: 0 empty, 1 number, 2 string, 4 boolean, 16 error code
    @JvmStatic
    fun readVariantArray(input: LittleEndianInput, size: Int): Array<Any?> {
        val result = arrayOfNulls<Any>(size)
        for (j in 0 until size) {
            val grbit = input.readByte()
            val value: Any?
            when (grbit.toInt()) {
                0 -> {
                    input.readLong()
                    value = null
                }

                1 -> {
                    value = input.readDouble()
                }

                2 -> {
                    value = StringUtil.readUnicodeString(input)
                }

                4 -> {
                    val nBoolean = input.readLong().toByte()
                    value = when (nBoolean.toInt()) {
                        0 -> {
                            java.lang.Boolean.FALSE
                        }

                        1 -> {
                            java.lang.Boolean.TRUE
                        }

                        else -> {
                            throw RuntimeException(
                                "unexpected boolean encoding (" + nBoolean + ")"
                            )
                        }
                    }
                }

                16 -> {
                    val errCode = input.readUShort()
                    input.readUShort()
                    input.readInt()
                    value = SheetErrorCode.forCode(errCode)
                }

                else -> {
                    throw RuntimeException("Unknown grbit value (" + grbit + ")")
                }
            }
            result[j] = value
        }
        return result
    }

    @JvmStatic
    fun writeVariantArray(output: LittleEndianOutput, data: Array<Any?>) {
        for (j in data.indices) {
            val cellValue: Any? = data[j]
            if (cellValue == null) {
                output.writeByte(0)
                output.writeLong(0L)
            } else if (cellValue is Boolean) {
                output.writeByte(4)
                val formatInt: Long = if (cellValue) 1L else 0L
                output.writeLong(formatInt)
            } else if (cellValue is Double) {
                output.writeByte(1)
                output.writeDouble(cellValue)
            } else if (cellValue is String) {
                output.writeByte(2)
                StringUtil.writeUnicodeString(output, cellValue)
            } else if (cellValue is SheetErrorCode) {
                output.writeByte(16)
                output.writeLong(cellValue.code.toLong())
            } else {
                throw IllegalStateException(
                    "Unexpected value type (" +
                            cellValue.javaClass.getName() + "'"
                )
            }
        }
    }

    @JvmStatic
    fun buildCustomShape(mExtendShape: AppConfig, spPrElement: Element, fillColor: ColorFill?, isDraw: Boolean, strokeColor: ColorFill?, lineElement: Element?, shapeRect: Rectangle) {
        // EMU values are converted to pixels at 96 dpi (914400 EMU per inch)
        var strokeWidth = 1
        if (lineElement != null && lineElement.attributeValue("w") != null) {
            val lineWidth = Integer.parseInt(lineElement.attributeValue("w")).toFloat()
            strokeWidth = Math.round(lineWidth * 96.0F / 914400.0F)
        }

        val clipShape = ClipShape()
        clipShape.color = strokeColor
        clipShape.width = strokeWidth
        mExtendShape.clipShape = clipShape
        mExtendShape.bounds = shapeRect

        val pathElements: MutableList<*> = spPrElement.element("spPr").element("custGeom").element("pathLst").elements("path")

        var headEndPoint: PointF? = null
        var tailEndPoint: PointF? = null
        var headEndPath: ExtendPath? = null
        var tailEndPath: ExtendPath? = null

        var scaleRatio = strokeWidth
        if (pathElements.size == 1 && lineElement != null) {

            if ((pathElements[0] as Element).attributeValue("w") != null && (pathElements[0] as Element).attributeValue("h") != null) {
                val pathWidth = Integer.parseInt((pathElements[0] as Element).attributeValue("w")).toFloat()
                val pathHeight = Integer.parseInt((pathElements[0] as Element).attributeValue("h")).toFloat()

                scaleRatio = (Math.min(pathWidth * 96.0F / 914400.0F / shapeRect.width, pathHeight * 96.0F / 914400.0F / shapeRect.height) * scaleRatio).toInt()
            }

            // arrow at the start of the line
            val headEnd = lineElement.element("headEnd")
            if (headEnd != null && headEnd.attribute("type") != null) {
                if (headEnd.attributeValue("type") != "none") {
                    val endType = LineEndType.getArrowType(headEnd.attributeValue("type"))
                    val start = sizeToInt(headEnd.attributeValue("w"))
                    val end = sizeToInt(headEnd.attributeValue("len"))
                    mExtendShape.createStartArrow(endType, start, end)

                    val path = pathElements[0] as Element
                    val end1 = mExtendShape.startArrow
                    var result: ArrowPathResult? = null
                    val points = path.elements()
                    if (points != null && points.size >= 2) {
                        var point1 = points[0] as Element
                        val point2 = point1.element("pt")
                        val x1 = Integer.parseInt(point2!!.attributeValue("x")).toFloat() * 96.0F / 914400.0F
                        val y1 = Integer.parseInt(point2.attributeValue("y")).toFloat() * 96.0F / 914400.0F
                        point1 = points[1] as Element
                        if (point1.name == "lnTo") {
                            val point = point1.element("pt")
                            val x = Integer.parseInt(point!!.attributeValue("x")).toFloat() * 96.0F / 914400.0F
                            val y = Integer.parseInt(point.attributeValue("y")).toFloat() * 96.0F / 914400.0F
                            result = ArrowPathBuilder.buildLineArrow(x, y, x1, y1, end1, scaleRatio, 1.0f)
                        } else if (point1.name == "quadBezTo") {
                            val pts = point1.elements()
                            if (pts.size == 2) {
                                val x1_1 = Integer.parseInt((pts[0] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y1_1 = Integer.parseInt((pts[0] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                val x = Integer.parseInt((pts[1] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y = Integer.parseInt((pts[1] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                result = ArrowPathBuilder.buildQuadArrow(x, y, x1_1, y1_1, x1, y1, end1, scaleRatio, 1.0f)
                            }
                        } else if (point1.name == "cubicBezTo") {
                            val pts = point1.elements()
                            if (pts.size == 3) {
                                val x1_1 = Integer.parseInt((pts[0] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y1_1 = Integer.parseInt((pts[0] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                val x2_1 = Integer.parseInt((pts[1] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y2_1 = Integer.parseInt((pts[1] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                val x = Integer.parseInt((pts[2] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y = Integer.parseInt((pts[2] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                result = ArrowPathBuilder.buildCubicArrow(x, y, x2_1, y2_1, x1_1, y1_1, x1, y1, end1, scaleRatio)
                            }
                        }
                    }

                    if (result != null) {
                        val endPath = result.path
                        headEndPoint = result.endPoint
                        if (endPath != null) {
                            val childExtendPath = ExtendPath()
                            childExtendPath.hideFill = true
                            childExtendPath.setClip(endPath)

                            if (fillColor != null || isDraw) {
                                if (isDraw && (path.attribute("stroke") == null || Integer.parseInt(path.attributeValue("stroke")) != 0)) {
                                    if (endType.toInt() != 5) {
                                        childExtendPath.fill = strokeColor
                                    } else {
                                        childExtendPath.setClipShape(clipShape)
                                    }
                                } else if (fillColor != null) {
                                    childExtendPath.fill = fillColor
                                }
                            }
                            headEndPath = childExtendPath
                        }
                    }
                }
            }

            // arrow at the end of the line
            val tailEnd = lineElement.element("tailEnd")
            if (tailEnd != null && tailEnd.attribute("type") != null) {
                if (tailEnd.attributeValue("type") != "none") {
                    val endType = LineEndType.getArrowType(tailEnd.attributeValue("type"))
                    val start = sizeToInt(tailEnd.attributeValue("w"))
                    val end = sizeToInt(tailEnd.attributeValue("len"))
                    mExtendShape.createEndArrow(endType, start, end)

                    val path = pathElements[0] as Element
                    val end1 = mExtendShape.endArrow
                    var result: ArrowPathResult? = null
                    val points = path.elements()
                    if (points != null && points.size >= 2 && !(points[points.size - 1] as Element).name.equals("close")) {
                        var size = points.size
                        var point0 = points[size - 2] as Element
                        var x0 = 0f
                        var y0 = 0f
                        if (point0.name == "lnTo" || point0.name == "moveTo") {
                            val pt = point0.element("pt")
                            x0 = Integer.parseInt(pt!!.attributeValue("x")).toFloat() * 96.0F / 914400.0F
                            y0 = Integer.parseInt(pt.attributeValue("y")).toFloat() * 96.0F / 914400.0F
                        } else if (point0.name == "quadBezTo") {
                            val pts = point0.elements()
                            if (pts.size == 2) {
                                x0 = Integer.parseInt((pts[1] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                y0 = Integer.parseInt((pts[1] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                            }
                        } else if (point0.name == "cubicBezTo") {
                            val pts = point0.elements()
                            if (pts.size == 3) {
                                x0 = Integer.parseInt((pts[2] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                y0 = Integer.parseInt((pts[2] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                            }
                        }

                        size = points.size
                        point0 = points[size - 1] as Element
                        if (point0.name == "lnTo") {
                            val pt = point0.element("pt")
                            val x = Integer.parseInt(pt!!.attributeValue("x")).toFloat() * 96.0F / 914400.0F
                            val y = Integer.parseInt(pt.attributeValue("y")).toFloat() * 96.0F / 914400.0F
                            result = ArrowPathBuilder.buildLineArrow(x0, y0, x, y, end1, scaleRatio, 1.0f)
                        } else if (point0.name == "quadBezTo") {
                            val pts = point0.elements()
                            if (pts.size == 2) {
                                val x1 = Integer.parseInt((pts[0] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y1 = Integer.parseInt((pts[0] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                val x2 = Integer.parseInt((pts[1] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y2 = Integer.parseInt((pts[1] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                result = ArrowPathBuilder.buildQuadArrow(x0, y0, x1, y1, x2, y2, end1, scaleRatio, 1.0f)
                            }
                        } else if (point0.name == "cubicBezTo") {
                            val points1 = point0.elements()
                            if (points1.size == 3) {
                                val x1 = Integer.parseInt((points1[0] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y1 = Integer.parseInt((points1[0] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                val x2 = Integer.parseInt((points1[1] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y2 = Integer.parseInt((points1[1] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                val x = Integer.parseInt((points1[2] as Element).attributeValue("x")).toFloat() * 96.0F / 914400.0F
                                val y = Integer.parseInt((points1[2] as Element).attributeValue("y")).toFloat() * 96.0F / 914400.0F
                                result = ArrowPathBuilder.buildCubicArrow(x0, y0, x1, y1, x2, y2, x, y, end1, scaleRatio)
                            }
                        }
                    }

                    if (result != null) {
                        val endPath = result.path
                        tailEndPoint = result.endPoint
                        if (endPath != null) {
                            val childExtendPath = ExtendPath()
                            childExtendPath.hideFill = true
                            childExtendPath.setClip(endPath)

                            if (fillColor != null || isDraw) {
                                if (isDraw && (path.attribute("stroke") == null || Integer.parseInt(path.attributeValue("stroke")) != 0)) {
                                    if (endType.toInt() != 5) {
                                        childExtendPath.fill = strokeColor
                                    } else {
                                        childExtendPath.setClipShape(clipShape)
                                    }
                                } else if (fillColor != null) {
                                    childExtendPath.fill = fillColor
                                }
                            }
                            tailEndPath = childExtendPath
                        }
                    }
                }
            }
        }

        for (i in 0 until pathElements.size) {

            val childExtendPath = ExtendPath()
            val path = pathElements[i] as Element
            val subPath = DrawPath()
            val pathPoints = path.elements()
            val size = pathPoints.size
            val lastPoint = pathPoints[size - 1] as Element
            var ptHeadEnd: PointF? = headEndPoint
            var ptTailEnd: PointF? = tailEndPoint
            for (j in 0 until size) {
                val ptOP = pathPoints[j] as Element

                if (ptHeadEnd != null && j == 0 && ptOP.name == "moveTo") {
                    val pt = ptOP.element("pt")
                    val arrow = mExtendShape.startArrow
                    ptHeadEnd = ArrowPathBuilder.adjustEndPoint(pt, ptHeadEnd, arrow?.type ?: 0.toByte())
                    subPath.moveTo(ptHeadEnd!!.x, ptHeadEnd.y)
                } else if (ptTailEnd == null || j != size - 1) {
                    if (ptOP.name == "moveTo") {
                        val pt = ptOP.element("pt")
                        val x = Integer.parseInt(pt!!.attributeValue("x")).toFloat()
                        val y = Integer.parseInt(pt.attributeValue("y")).toFloat()
                        subPath.moveTo(x * 96.0F / 914400.0F, y * 96.0F / 914400.0F)
                    } else if (ptOP.name == "lnTo") {
                        val pt = ptOP.element("pt")
                        val x = Integer.parseInt(pt!!.attributeValue("x")).toFloat()
                        val y = Integer.parseInt(pt.attributeValue("y")).toFloat()
                        subPath.lineTo(x * 96.0F / 914400.0F, y * 96.0F / 914400.0F)
                    } else if (ptOP.name == "quadBezTo") {
                        val pt = ptOP.elements()
                        if (pt.size != 2) {
                            break
                        }
                        val x1 = Integer.parseInt((pt[0] as Element).attributeValue("x")).toFloat()
                        val y1 = Integer.parseInt((pt[0] as Element).attributeValue("y")).toFloat()
                        val x = Integer.parseInt((pt[1] as Element).attributeValue("x")).toFloat()
                        val y = Integer.parseInt((pt[1] as Element).attributeValue("y")).toFloat()
                        subPath.quadTo(x1 * 96.0F / 914400.0F, y1 * 96.0F / 914400.0F, x * 96.0F / 914400.0F, y * 96.0F / 914400.0F)
                    } else if (ptOP.name == "cubicBezTo") {
                        val pt = ptOP.elements()
                        if (pt.size != 3) {
                            break
                        }
                        val x1 = Integer.parseInt((pt[0] as Element).attributeValue("x")).toFloat()
                        val y1 = Integer.parseInt((pt[0] as Element).attributeValue("y")).toFloat()
                        val x2 = Integer.parseInt((pt[1] as Element).attributeValue("x")).toFloat()
                        val y2 = Integer.parseInt((pt[1] as Element).attributeValue("y")).toFloat()
                        val x = Integer.parseInt((pt[2] as Element).attributeValue("x")).toFloat()
                        val y = Integer.parseInt((pt[2] as Element).attributeValue("y")).toFloat()
                        subPath.cubicTo(x1 * 96.0F / 914400.0F, y1 * 96.0F / 914400.0F,
                            x2 * 96.0F / 914400.0F, y2 * 96.0F / 914400.0F,
                            x * 96.0F / 914400.0F, y * 96.0F / 914400.0F)
                    } else if (ptOP.name == "arcTo") {

                        val wR = Integer.parseInt(ptOP.attributeValue("wR")).toFloat()
                        val hR = Integer.parseInt(ptOP.attributeValue("hR")).toFloat()
                        val stAng = Integer.parseInt(ptOP.attributeValue("stAng")).toFloat()
                        val swAng = Integer.parseInt(ptOP.attributeValue("swAng")).toFloat()
                        val wR2 = (wR * 96.0F / 914400.0F - 0f)
                        val hR2 = (hR * 96.0F / 914400.0F - 0f)
                        val rectF = RectF(shapeRect.getCenterX().toFloat() - wR2 - shapeRect.x,
                            shapeRect.getCenterY().toFloat() - hR2 - shapeRect.y,
                            shapeRect.getCenterX().toFloat() + wR2 - shapeRect.x,
                            shapeRect.getCenterY().toFloat() + hR2 - shapeRect.y)
                        subPath.arcTo(rectF, stAng / 60000f, swAng / 60000f)
                    } else if (ptOP.name == "close") {
                        subPath.close()
                    }
                } else if (ptOP.name == "lnTo") {
                    val pt = ptOP.element("pt")
                    val end1 = mExtendShape.endArrow
                    ptTailEnd = ArrowPathBuilder.adjustEndPoint(pt, ptTailEnd, end1?.type ?: 0.toByte())
                    subPath.lineTo(ptTailEnd!!.x, ptTailEnd.y)
                } else if (ptOP.name == "quadBezTo") {
                    val pt = ptOP.elements()
                    if (pt.size != 2) {
                        break
                    }
                    val end = pt[1] as Element
                    val end1 = mExtendShape.endArrow
                    ptTailEnd = ArrowPathBuilder.adjustEndPoint(end, ptTailEnd, end1?.type ?: 0.toByte())
                    val x1 = Integer.parseInt((pt[0] as Element).attributeValue("x")).toFloat()
                    val y1 = Integer.parseInt((pt[0] as Element).attributeValue("y")).toFloat()
                    subPath.quadTo(x1 * 96.0F / 914400.0F, y1 * 96.0F / 914400.0F, ptTailEnd!!.x, ptTailEnd.y)
                } else if (ptOP.name == "cubicBezTo") {
                    val pt = ptOP.elements()
                    if (pt.size != 3) {
                        break
                    }
                    val end = pt[2] as Element
                    val end1 = mExtendShape.endArrow
                    ptTailEnd = ArrowPathBuilder.adjustEndPoint(end, ptTailEnd, end1?.type ?: 0.toByte())
                    val x1 = Integer.parseInt((pt[0] as Element).attributeValue("x")).toFloat()
                    val y1 = Integer.parseInt((pt[0] as Element).attributeValue("y")).toFloat()
                    val x2 = Integer.parseInt((pt[1] as Element).attributeValue("x")).toFloat()
                    val y2 = Integer.parseInt((pt[1] as Element).attributeValue("y")).toFloat()

                    subPath.cubicTo(x1 * 96.0F / 914400.0F, y1 * 96.0F / 914400.0F, x2 * 96.0F / 914400.0F, y2 * 96.0F / 914400.0F, ptTailEnd!!.x, ptTailEnd.y)
                } else if (ptOP.name == "arcTo") {

                    val wR = Integer.parseInt(ptOP.attributeValue("wR")).toFloat()
                    val hR = Integer.parseInt(ptOP.attributeValue("hR")).toFloat()
                    val stAng = Integer.parseInt(ptOP.attributeValue("stAng")).toFloat()
                    val swAng = Integer.parseInt(ptOP.attributeValue("swAng")).toFloat()
                    val wR2 = (wR * 96.0F / 914400.0F - 0f)
                    val hR2 = (hR * 96.0F / 914400.0F - 0f)
                    val rectF = RectF(shapeRect.getCenterX().toFloat() - wR2 - shapeRect.x,
                        shapeRect.getCenterY().toFloat() - hR2 - shapeRect.y,
                        shapeRect.getCenterX().toFloat() + wR2 - shapeRect.x,
                        shapeRect.getCenterY().toFloat() + hR2 - shapeRect.y)
                    subPath.arcTo(rectF, stAng / 60000f, swAng / 60000f)
                }
            }

            childExtendPath.setClip(subPath)
            val parserDirectly = path
            val pathWidthStr = path.attributeValue("w")
            val pathHeightStr = path.attributeValue("h")
            val matrix = Matrix()
            if (pathWidthStr != null && pathHeightStr != null) {
                val pathWidth = Integer.parseInt(pathWidthStr).toFloat()
                val pathHeight = Integer.parseInt(pathHeightStr).toFloat()
                matrix.postScale(shapeRect.width.toFloat() / (pathWidth * 96.0F / 914400.0F), shapeRect.height.toFloat() / (pathHeight * 96.0F / 914400.0F))
                subPath.transform(matrix)
            }

            if (fillColor != null || isDraw) {
                if (fillColor != null) {
                    if (parserDirectly.attribute("fill") == null || parserDirectly.attributeValue("fill") != "none") {
                        childExtendPath.fill = fillColor
                    } else {
                        childExtendPath.fill = null
                    }
                }
                if (isDraw) {
                    if (parserDirectly.attribute("stroke") == null || Integer.parseInt(parserDirectly.attributeValue("stroke")) != 0) {
                        childExtendPath.setClipShape(clipShape)
                    } else {
                        childExtendPath.hasStroke = false
                    }
                }

            }
            mExtendShape.addPath(childExtendPath)
            if (headEndPath != null) {
                headEndPath.path.transform(matrix)
                mExtendShape.addPath(headEndPath)
            }
            if (tailEndPath != null) {
                tailEndPath.path.transform(matrix)
                mExtendShape.addPath(tailEndPath)
            }

        }

    }

    @JvmStatic
    fun encodedSize(values: Array<Any?>): Int {
        var result = values.size
        for (j in values.indices) {
            val value: Any? = values[j]
            if (value == null) {
                result += 8
            } else {
                val cls: Class<*> = value.javaClass
                if (cls == Boolean::class.javaObjectType) {
                    result += 8
                } else if (cls == Double::class.javaObjectType) {
                    result += 8
                } else if (cls == SheetErrorCode::class.java) {
                    result += 8
                } else {
                    result += StringUtil.getEncodedSize(value as String?)
                }
            }
        }
        return result
    }


// ---- first commit, from line 1096
        }
    }

    @JvmStatic
    fun closeQuietly(source: StreamSource?) {
        if (source != null) {
            try {
                source.close()
            } catch (e: IOException) {
                // errors on close are ignored
            }

// ---- first commit, from line 1125
    fun buildWorkManager(context: Context, configuration: Configuration): w4.x_2 {
        val executorService = configuration.b
        val taskExecutor = H4.c_2(executorService)
        val applicationContext = context.applicationContext
        val serialExecutor = taskExecutor.a
        val useInMemoryDatabase = context.resources.getBoolean(2130968582)
        val clock = configuration.c
        val builder: f4.i_2.a_2<WorkDatabase>
        if (useInMemoryDatabase) {
            builder = f4.i_2.a_2(applicationContext, WorkDatabase::class.java, null)
            builder.j = true
        } else {
            builder = Sa.c_2.m(applicationContext, WorkDatabase::class.java, "androidx.work.workdb")
            builder.i = n.b_2(applicationContext, 3)
        }
        builder.g = serialExecutor
        val cleanupCallback = w4.b_2(clock)
        builder.d.add(cleanupCallback)
        builder.a(w4.h_2.d)
        builder.a(w4.m_2(applicationContext, 2, 3))
        builder.a(w4.i_2.c)
        builder.a(w4.d_2.e)
        builder.a(w4.m_2(applicationContext, 5, 6))
        builder.a(w4.e_2.e)
        builder.a(w4.f_2.e)
        builder.a(w4.g_2.e)
        builder.a(app.util4.A_2(applicationContext))
        builder.a(w4.m_2(applicationContext, 10, 11))
        builder.a(w4.d_2.d)
        builder.a(w4.e_2.d)
        builder.a(w4.f_2.d)
        builder.a(w4.g_2.d)
        builder.l = false
        builder.m = true
        val database = builder.b() as WorkDatabase
        val trackers = C4.q_2(context.applicationContext, taskExecutor)
        val processor = w4.l_2(context.applicationContext, configuration, taskExecutor, database)
        val jobScheduler = z4.b_2(context, database, configuration)
        F4.n_2.a(context, SystemJobService::class.java, true)
        v4.i_2.d().a(w4.p.a, "Created SystemJobScheduler and enabled SystemJobService")
        val schedulers = listOf<w4.n_2>(
            jobScheduler,
            x4.b_2(context, configuration, trackers, processor, w4.w_2(processor, taskExecutor), taskExecutor)
        )
        return w4.x_2(context.applicationContext, configuration, taskExecutor, database, schedulers, processor, trackers)
    }

    @JvmStatic
