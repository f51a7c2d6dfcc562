// Put aside from src/main/java/app/errors/AppHelper.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 3
import Dd.RegexMatcher
import Dd.StringFunctions
import Dd.StringSearch

// ---- first commit, from line 10
import Fd.CompletedFailure
import Fd.CompletionStates
import Fd.CoroutineDispatchers
import Fd.GlobalCoroutineScope
import Fd.ListenableSource
import Fd.ResumableContinuation

// ---- first commit, from line 34
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Binder

// ---- first commit, from line 89
import e2.CompleterFuture
import e2.FutureCompleter
import Z3.CompletionForwarder
import o2.AppOpsApi29
import o2.AppOpsHelper
import z2.ObjectUtils

// ---- first commit, from line 96
import ne.ShapeParams
import Wd.ShapeDefault
import Wd.ShapePaths
import Qd.ShapePath

// ---- first commit, from line 261
        }

        @JvmStatic
        fun invokeSafely(
            coroutine: ScopedCoroutine,
            receiver: ScopedCoroutine,
            block: Function2<Any?, Any?, Any?>
        ): Any? {
            val result: Any? = try {
                block.invoke(receiver, coroutine)
            } catch (e: Throwable) {
                CompletedFailure(false, e)
            }
            val suspended: Any = CoroutineSingletonsMd.COROUTINE_SUSPENDED
            if (result === suspended) {
                return suspended
            }
            val state = coroutine.makeCompletingOnce(result)
            if (state === CompletionStates.completingWaitingChildren) {
                return suspended
            }
            if (state is CompletedFailure) {
                throw state.cause
            }
            return CompletionStates.unboxState(state)

// ---- first commit, from line 406

        @JvmStatic
        fun toListenableFuture(deferred: ListenableSource): CompleterFuture<Any?> {
            val completer = FutureCompleter<Any?>()
            val future = CompleterFuture<Any?>(completer)
            completer.future = future
            completer.tag = BundleDecoder::class.java
            try {
                deferred.onCompletion(CompletionForwarder(completer, deferred))
                completer.tag = "Deferred.asListenableFuture"
            } catch (e: Exception) {
                future.delegate.setException(e)
            }
            return future
        }

// ---- first commit, from line 451
        }

        @JvmStatic
        fun checkSelfPermission(
            context: Context,
            permission: String
        ): Int {
            val pid: Int = Process.myPid()
            val uid: Int = Process.myUid()
            var packageName: String? = context.packageName
            if (context
                    .checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED
            ) {
                return PackageManager.PERMISSION_DENIED
            }
            val op: String? = AppOpsHelper.permissionToOp(permission)
            if (op != null) {
                if (packageName == null) {
                    val packages: Array<String>? =
                        context.packageManager.getPackagesForUid(uid)
                    if (packages == null || packages.size <= 0) {
                        return PackageManager.PERMISSION_DENIED
                    }
                    packageName = packages[0]
                }
                val opMode: Int = if (Process.myUid() == uid
                    && ObjectUtils.equal(context.packageName, packageName)
                ) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        val appOpsManager: AppOpsManager? = AppOpsApi29.getAppOpsManager(context)
                        val mode = AppOpsApi29.checkOp(
                            appOpsManager,
                            op,
                            Binder.getCallingUid(),
                            packageName
                        )
                        if (mode == AppOpsManager.MODE_ALLOWED) {
                            AppOpsApi29.checkOp(
                                appOpsManager, op, uid, AppOpsApi29.getOpPackageName(context)
                            )
                        } else {
                            mode
                        }
                    } else {
                        AppOpsHelper.noteProxyOp(
                            AppOpsHelper.getService(
                                context,
                                AppOpsManager::class.java
                            ),
                            op,
                            packageName
                        )
                    }
                } else {
                    AppOpsHelper.noteProxyOp(
                        AppOpsHelper.getService(context, AppOpsManager::class.java),
                        op,
                        packageName
                    )
                }
                if (opMode != AppOpsManager.MODE_ALLOWED) {
                    // Denied by app op
                    return -2
                }
            }
            return PackageManager.PERMISSION_GRANTED

// ---- first commit, from line 641
        @JvmStatic
        fun createShapePath(
            ppt: ShapeParams,
            bounds: Rect
        ): Any? {

            if (!ppt.extendedShape) {
                return ShapeDefault.fallback(ppt, bounds)
            }
            val path = ShapePaths.path.apply { reset() }
            val rect = ShapePaths.rect

            return when (ppt.shapeType) {
                13 -> ShapePaths.shape13(ppt, bounds)
                55 -> ShapePaths.shape55(ppt, bounds)
                67 -> ShapePaths.shape67(ppt, bounds)
                68 -> ShapePaths.shape68(ppt, bounds)
                70 -> ShapePaths.shape70(ppt, bounds)
                76 -> ShapePaths.shape76(ppt, bounds)
                77 -> ShapePaths.shape77(ppt, bounds)
                83 -> ShapePaths.shape83(ppt, bounds)
                66 -> ShapePaths.shape66(ppt, bounds)
                69 -> ShapePaths.shape69(ppt, bounds)
                78 -> ShapePaths.shape78(ppt, bounds)
                79 -> ShapePaths.shape79(ppt, bounds)
                80 -> ShapePaths.shape80(ppt, bounds)
                81 -> ShapePaths.shape81(ppt, bounds)
                89 -> ShapePaths.shape89(ppt, bounds)
                15 -> {
                    ShapePaths.shape15(ppt,bounds)
                }
                94 -> ShapePaths.shape94(ppt, bounds)
                91 -> ShapePaths.shape91(ppt, bounds)

                93 -> ShapePaths.shape93(ppt, bounds)

                99 -> {
                    val fv = ppt.adjustValues
                    val headWidth: Int
                    val headAngle: Int
                    val tipAngle: Int
                    val arcStart: Int
                    val thickness: Int
                    if (fv != null && fv.size == 5 && fv[0] != null && fv[1] != null && fv[2] != null
                        && fv[3] != null && fv[4] != null) {
                        val scale = 100f
                        headWidth = BundleDecoder.scaleRound(fv[0]!!, scale)
                        headAngle = BundleDecoder.scaleRound(fv[1]!!, 1.6666666f)
                        tipAngle = BundleDecoder.scaleRound(fv[2]!!, 1.6666666f)
                        arcStart = BundleDecoder.scaleRound(fv[3]!!, 1.6666666f)
                        thickness = BundleDecoder.scaleRound(fv[4]!!, scale)
                    } else {
                        val defaultSize = 100 * 0.125f
                        headWidth = Math.round(defaultSize)
                        thickness = Math.round(defaultSize)
                        arcStart = 180
                        headAngle = 20
                        tipAngle = 340
                    }
                    // Geometry is built on a 100x100 box centred on the origin, then scaled
                    val radius = 50 - thickness
                    val radiusD = radius.toDouble()
                    val tipRad = tipAngle * 3.141592653589793 / 180.0
                    val tipY = Math.sin(tipRad) * radiusD
                    val tipX = Math.cos(tipRad) * radiusD
                    val headRad = (headAngle + tipAngle) * 3.141592653589793 / 180.0
                    val slope = Math.tan(headRad)
                    val intercept = tipY - slope * tipX
                    var headOffset = Math.sqrt(Math.pow(thickness.toDouble(), 2.0) / (Math.pow(slope, 2.0) + 1.0))
                    val halfWidth = headWidth / 2
                    var halfWidthOffset = Math.sqrt(Math.pow(halfWidth.toDouble(), 2.0) / (Math.pow(slope, 2.0) + 1.0))
                    if (tipAngle > 90 && tipAngle < 270) {
                        headOffset = -headOffset
                        halfWidthOffset = -halfWidthOffset
                    }
                    val arcEndX = tipX + halfWidthOffset
                    val arcEndAngle = ShapePaths.angleOf(arcEndX, slope * arcEndX + intercept)
                    val arcBackX = tipX - halfWidthOffset
                    val arcBackAngle = ShapePaths.angleOf(arcBackX, slope * arcBackX + intercept)
                    val outerStart = (thickness - halfWidth - 50).toFloat()
                    val outerEnd = (radius + halfWidth).toFloat()
                    rect.set(outerStart, outerStart, outerEnd, outerEnd)
                    val arcStartD = arcStart.toDouble()
                    path.arcTo(rect, arcStart.toFloat(), (arcEndAngle - arcStartD + 360.0).toFloat() % 360.0f)
                    val headX = tipX + headOffset
                    path.lineTo(headX.toFloat(), (headX * slope + intercept).toFloat())
                    path.lineTo((Math.cos(headRad) * radiusD).toFloat(), (Math.sin(headRad) * radiusD).toFloat())
                    val headBackX = tipX - headOffset
                    path.lineTo(headBackX.toFloat(), (slope * headBackX + intercept).toFloat())
                    val innerStart = (thickness + halfWidth - 50).toFloat()
                    val innerEnd = (radius - halfWidth).toFloat()
                    rect.set(innerStart, innerStart, innerEnd, innerEnd)
                    path.arcTo(rect, arcBackAngle.toFloat(), (arcStartD - arcBackAngle - 360.0).toFloat() % 360.0f)
                    path.close()
                    val matrix = Matrix()
                    matrix.postScale(bounds.width()/100f, bounds.height()/100f)
                    path.transform(matrix)
                    path.offset(bounds.centerX().toFloat(), bounds.centerY().toFloat())
                    path
                }

                182 -> {
                    val fv = ppt.adjustValues
                    val min = Math.min(bounds.width(), bounds.height())
                    var stemHalf: Int
                    val headDepth: Int
                    var headInset: Int
                    if (fv != null && fv.size == 3 && fv[0] != null && fv[1] != null && fv[2] != null) {
                        val size = min.toFloat()
                        stemHalf = Math.round(fv[0]!!.toFloat() * size / 2.0f)
                        headDepth = BundleDecoder.scaleRound(fv[1]!!, size)
                        headInset = BundleDecoder.scaleRound(fv[2]!!, size)
                        if (stemHalf > headDepth) {
                            stemHalf = headDepth
                        }
                        if (headDepth + headInset > bounds.width()) {
                            headInset = min / 2 - headDepth
                        }
                        val doubleDepth = headDepth * 2
                        if (doubleDepth + headInset > bounds.height()) {
                            headInset = bounds.height() - doubleDepth
                        }
                    } else {
                        val size = min * 0.225f
                        stemHalf = Math.round(size / 2.0f)
                        headDepth = Math.round(size)
                        headInset = Math.round(size)
                    }
                    path.moveTo((bounds.left + headInset).toFloat(), (bounds.bottom - headDepth + stemHalf).toFloat())
                    path.lineTo((bounds.left + headInset).toFloat(), bounds.bottom.toFloat())
                    path.lineTo(bounds.left.toFloat(), (bounds.bottom - headDepth).toFloat())
                    val doubleDepth = headDepth * 2
                    path.lineTo((bounds.left + headInset).toFloat(), (bounds.bottom - doubleDepth).toFloat())
                    path.lineTo(
                        PathSteps.lineToStep(
                            path,
                            PathSteps.lineToStep(
                                path,
                                PathSteps.lineToStep(
                                    path,
                                    (bounds.left + headInset).toFloat(),
                                    (bounds.bottom - headDepth - stemHalf).toFloat(),
                                    bounds,
                                    stemHalf
                                ),
                                (bounds.bottom - headDepth - stemHalf).toFloat(),
                                bounds,
                                stemHalf
                            ),
                            (bounds.top + headInset).toFloat(),
                            bounds,
                            headDepth
                        ),
                        (bounds.top + headInset).toFloat()
                    )
                    path.lineTo(
                        MirrorPathSteps.lineToStep(
                            path,
                            MirrorPathSteps.lineToStep(
                                path,
                                MirrorPathSteps.lineToStep(
                                    path,
                                    bounds.centerX().toFloat(),
                                    bounds.top.toFloat(),
                                    bounds,
                                    headDepth
                                ),
                                (bounds.top + headInset).toFloat(),
                                bounds,
                                stemHalf
                            ),
                            (bounds.top + headInset).toFloat(),
                            bounds,
                            stemHalf
                        ),
                        (bounds.bottom - headDepth - stemHalf).toFloat()
                    )
                    path.lineTo((bounds.right - headInset).toFloat(), (bounds.bottom - headDepth - stemHalf).toFloat())
                    path.lineTo((bounds.right - headInset).toFloat(), (bounds.bottom - doubleDepth).toFloat())
                    path.lineTo(bounds.right.toFloat(), (bounds.bottom - headDepth).toFloat())
                    path.lineTo((bounds.right - headInset).toFloat(), bounds.bottom.toFloat())
                    path.lineTo((bounds.right - headInset).toFloat(), (bounds.bottom - headDepth + stemHalf).toFloat())
                    path.close()
                    path
                }

                90 -> {
                    val fv = ppt.adjustValues
                    val min = Math.min(bounds.width(), bounds.height())
                    val thickness: Int
                    val headWidth: Int
                    val headLength: Int
                    if (fv != null && fv.size == 3 && fv[0] != null && fv[1] != null && fv[2] != null) {
                        val size = min.toFloat()
                        thickness = BundleDecoder.scaleRound(fv[0]!!, size)
                        headWidth = BundleDecoder.scaleRound(fv[1]!!, size)
                        headLength = BundleDecoder.scaleRound(fv[2]!!, size)
                    } else {
                        val size = min * 0.25f
                        thickness = Math.round(size)
                        headWidth = Math.round(size)
                        headLength = Math.round(size)
                    }
                    path.moveTo(bounds.left.toFloat(), bounds.bottom.toFloat())
                    path.lineTo(bounds.left.toFloat(), (bounds.bottom - thickness).toFloat())
                    val stemX = bounds.right - headWidth
                    val halfThickness = thickness / 2
                    path.lineTo((stemX - halfThickness).toFloat(), (bounds.bottom - thickness).toFloat())
                    path.lineTo((bounds.right - headWidth - halfThickness).toFloat(), (bounds.top + headLength).toFloat())
                    path.lineTo((bounds.right - headWidth * 2).toFloat(), (bounds.top + headLength).toFloat())
                    path.lineTo((bounds.right - headWidth).toFloat(), bounds.top.toFloat())
                    path.lineTo(bounds.right.toFloat(), (bounds.top + headLength).toFloat())
                    path.lineTo((bounds.right - headWidth + halfThickness).toFloat(), (bounds.top + headLength).toFloat())
                    path.lineTo((bounds.right - headWidth + halfThickness).toFloat(), bounds.bottom.toFloat())
                    path.close()
                    path
                }

                101 -> {
                    val fv = ppt.adjustValues
                    val min = Math.min(bounds.width(), bounds.height())
                    var thickness: Int
                    val headHalf: Int
                    var headLength: Int
                    val cornerRadius: Int
                    var tipOffset: Int
                    if (fv != null && fv.size == 5 && fv[0] != null && fv[1] != null && fv[2] != null
                        && fv[3] != null && fv[4] != null) {
                        val size = min.toFloat()
                        thickness = BundleDecoder.scaleRound(fv[0]!!, size)
                        headHalf = BundleDecoder.scaleRound(fv[1]!!, size)
                        headLength = BundleDecoder.scaleRound(fv[2]!!, size)
                        cornerRadius = BundleDecoder.scaleRound(fv[3]!!, size)
                        tipOffset = BundleDecoder.scaleRound(fv[4]!!, bounds.height().toFloat())
                        val headFull = headHalf * 2
                        if (thickness > headFull) {
                            thickness = headFull
                        }
                        val minOffset = cornerRadius + headLength
                        if (minOffset >= tipOffset) {
                            tipOffset = minOffset
                        }
                        if (tipOffset > bounds.height()) {
                            tipOffset = bounds.height()
                            headLength = tipOffset - cornerRadius
                        }
                        if (tipOffset - headLength < thickness) {
                            headLength = tipOffset - thickness
                        }
                    } else {
                        val size = min.toFloat()
                        val quarter = 0.25f * size
                        thickness = Math.round(quarter)
                        headHalf = Math.round(quarter)
                        headLength = Math.round(quarter)
                        cornerRadius = Math.round(size * 0.4375f)
                        tipOffset = Math.round(bounds.height() * 0.75f)
                    }
                    path.moveTo(bounds.left.toFloat(), bounds.bottom.toFloat())
                    path.lineTo(bounds.left.toFloat(), (bounds.top + cornerRadius).toFloat())
                    val cornerDiameter = cornerRadius * 2
                    rect.set(
                        bounds.left.toFloat(), bounds.top.toFloat(),
                        (bounds.left + cornerDiameter).toFloat(), (bounds.top + cornerDiameter).toFloat()
                    )
                    path.arcTo(rect, 180.0f, 90.0f)
                    val stemRight = bounds.right - headHalf
                    val halfThickness = thickness / 2
                    path.lineTo((stemRight + halfThickness - cornerRadius).toFloat(), bounds.top.toFloat())
                    val outerRight = bounds.right - headHalf + halfThickness
                    rect.set(
                        (outerRight - cornerDiameter).toFloat(), bounds.top.toFloat(),
                        outerRight.toFloat(), (bounds.top + cornerDiameter).toFloat()
                    )
                    path.arcTo(rect, 270.0f, 90.0f)
                    path.lineTo((bounds.right - headHalf + halfThickness).toFloat(), (bounds.top + tipOffset - headLength).toFloat())
                    path.lineTo(bounds.right.toFloat(), (bounds.top + tipOffset - headLength).toFloat())
                    path.lineTo((bounds.right - headHalf).toFloat(), (bounds.top + tipOffset).toFloat())
                    path.lineTo((bounds.right - headHalf * 2).toFloat(), (bounds.top + tipOffset - headLength).toFloat())
                    path.lineTo((bounds.right - headHalf - halfThickness).toFloat(), (bounds.top + tipOffset - headLength).toFloat())
                    if (cornerRadius >= thickness) {
                        path.lineTo((bounds.right - headHalf - halfThickness).toFloat(), (bounds.top + cornerRadius).toFloat())
                        val innerRight = bounds.right - headHalf - halfThickness
                        val innerDiameter = (cornerRadius - thickness) * 2
                        val innerTop = bounds.top + thickness
                        rect.set(
                            (innerRight - innerDiameter).toFloat(), innerTop.toFloat(),
                            innerRight.toFloat(), (innerTop + innerDiameter).toFloat()
                        )
                        path.arcTo(rect, 0.0f, -90.0f)
                        path.lineTo((bounds.right - headHalf + halfThickness - cornerRadius).toFloat(), (bounds.top + thickness).toFloat())
                        path.lineTo((bounds.left + cornerRadius).toFloat(), (bounds.top + thickness).toFloat())
                        val innerLeft = bounds.left + thickness
                        val innerLeftTop = bounds.top + thickness
                        rect.set(
                            innerLeft.toFloat(), innerLeftTop.toFloat(),
                            (innerLeft + innerDiameter).toFloat(), (innerLeftTop + innerDiameter).toFloat()
                        )
                        path.arcTo(rect, 270.0f, -90.0f)
                        path.lineTo((bounds.left + thickness).toFloat(), (bounds.top + cornerRadius).toFloat())
                    } else {
                        path.lineTo((bounds.right - headHalf - halfThickness).toFloat(), (bounds.top + thickness).toFloat())
                        path.lineTo((bounds.left + thickness).toFloat(), (bounds.top + thickness).toFloat())
                    }
                    path.lineTo((bounds.left + thickness).toFloat(), bounds.bottom.toFloat())
                    path.close()
                    path
                }

                102 -> {
                    val shapes = ArrayList<ShapePath>(2)
                    val fv = ppt.adjustValues
                    val band = ShapePath()
                    val min = Math.min(bounds.width(), bounds.height())
                    val thickness: Int
                    val headWidth: Int
                    val headLength: Int
                    if (fv != null && fv.size == 3 && fv[0] != null && fv[1] != null && fv[2] != null) {
                        val size = min.toFloat()
                        thickness = BundleDecoder.scaleRound(fv[0]!!, size)
                        headWidth = BundleDecoder.scaleRound(fv[1]!!, size)
                        headLength = BundleDecoder.scaleRound(fv[2]!!, size)
                    } else {
                        val size = min.toFloat()
                        val quarter = 0.25f * size
                        thickness = Math.round(quarter)
                        headWidth = Math.round(size * 0.5f)
                        headLength = Math.round(quarter)
                    }
                    val diameter = bounds.width() * 2
                    val halfHead = headWidth / 2
                    val halfThickness = thickness / 2
                    val arcHeight = bounds.bottom - halfHead - halfThickness - bounds.top
                    band.moveTo(bounds.right.toFloat(), bounds.top.toFloat())
                    rect.set(
                        bounds.left.toFloat(), bounds.top.toFloat(),
                        (bounds.left + diameter).toFloat(), (bounds.top + arcHeight).toFloat()
                    )
                    band.arcTo(rect, 270.0f, -90.0f)
                    val halfArc = arcHeight / 2
                    band.lineTo(bounds.left.toFloat(), (bounds.top + halfArc + thickness).toFloat())
                    rect.set(
                        bounds.left.toFloat(), (bounds.top + thickness).toFloat(),
                        (bounds.left + diameter).toFloat(), (bounds.top + arcHeight + thickness).toFloat()
                    )
                    band.arcTo(rect, 180.0f, 90.0f)
                    band.close()
                    shapes.add(band)
                    val arrow = ShapePath()
                    arrow.moveTo(bounds.left.toFloat(), (bounds.top + halfArc).toFloat())
                    val halfArcSq = Math.pow(halfArc.toDouble(), 2.0)
                    val radiusX = (diameter / 2).toDouble()
                    val radiusXSq = Math.pow(radiusX, 2.0)
                    val headLen = headLength.toDouble()
                    val offset = Math.sqrt((radiusXSq - Math.pow(headLen, 2.0)) * halfArcSq / Math.pow(radiusX, 2.0))
                    val sweep = (Math.atan(offset / headLen) * 180.0 / 3.141592653589793).toInt()
                    rect.set(
                        bounds.left.toFloat(), bounds.top.toFloat(),
                        (bounds.left + diameter).toFloat(), (bounds.top + arcHeight).toFloat()
                    )
                    arrow.arcTo(rect, 180.0f, -sweep.toFloat())
                    val offsetInt = offset.toInt()
                    arrow.setLastPoint((bounds.right - headLength).toFloat(), (bounds.top + halfArc + offsetInt).toFloat())
                    arrow.lineTo((bounds.right - headLength).toFloat(), (bounds.top + halfArc + offsetInt + halfThickness - halfHead).toFloat())
                    arrow.lineTo(bounds.right.toFloat(), (bounds.bottom - halfHead).toFloat())
                    arrow.lineTo((bounds.right - headLength).toFloat(), (bounds.top + halfArc + offsetInt + halfThickness + halfHead).toFloat())
                    arrow.lineTo((bounds.right - headLength).toFloat(), (bounds.top + halfArc + offsetInt + thickness).toFloat())
                    rect.set(
                        bounds.left.toFloat(), (bounds.top + thickness).toFloat(),
                        (bounds.left + diameter).toFloat(), (bounds.top + arcHeight + thickness).toFloat()
                    )
                    arrow.arcTo(rect, (180 - sweep).toFloat(), sweep.toFloat())
                    arrow.close()
                    shapes.add(arrow)
                    shapes
                }

                103 -> {
                    val shapes = ArrayList<ShapePath>(2)
                    val fv = ppt.adjustValues
                    val arrow = ShapePath()
                    val min = Math.min(bounds.width(), bounds.height())
                    val thickness: Int
                    val headWidth: Int
                    val headLength: Int
                    if (fv != null && fv.size == 3 && fv[0] != null && fv[1] != null && fv[2] != null) {
                        val size = min.toFloat()
                        thickness = BundleDecoder.scaleRound(fv[0]!!, size)
                        headWidth = BundleDecoder.scaleRound(fv[1]!!, size)
                        headLength = BundleDecoder.scaleRound(fv[2]!!, size)
                    } else {
                        val size = min.toFloat()
                        val quarter = 0.25f * size
                        thickness = Math.round(quarter)
                        headWidth = Math.round(size * 0.5f)
                        headLength = Math.round(quarter)
                    }
                    val diameter = bounds.width() * 2
                    val halfHead = headWidth / 2
                    val halfThickness = thickness / 2
                    val arcHeight = bounds.bottom - halfHead - halfThickness - bounds.top
                    val halfArc = arcHeight / 2
                    arrow.moveTo(bounds.right.toFloat(), (bounds.top + halfArc).toFloat())
                    val halfArcSq = Math.pow(halfArc.toDouble(), 2.0)
                    val radiusX = (diameter / 2).toDouble()
                    val radiusXSq = Math.pow(radiusX, 2.0)
                    val headLen = headLength.toDouble()
                    val offset = Math.sqrt((radiusXSq - Math.pow(headLen, 2.0)) * halfArcSq / Math.pow(radiusX, 2.0))
                    val sweep = (Math.atan(offset / headLen) * 180.0 / 3.141592653589793).toInt()
                    rect.set(
                        (bounds.right - diameter).toFloat(), bounds.top.toFloat(),
                        bounds.right.toFloat(), (bounds.top + arcHeight).toFloat()
                    )
                    val sweepF = sweep.toFloat()
                    arrow.arcTo(rect, 0.0f, sweepF)
                    val offsetInt = offset.toInt()
                    arrow.setLastPoint((bounds.left + headLength).toFloat(), (bounds.top + halfArc + offsetInt).toFloat())
                    arrow.lineTo((bounds.left + headLength).toFloat(), (bounds.top + halfArc + offsetInt + halfThickness - halfHead).toFloat())
                    arrow.lineTo(bounds.left.toFloat(), (bounds.bottom - halfHead).toFloat())
                    arrow.lineTo((bounds.left + headLength).toFloat(), (bounds.top + halfArc + offsetInt + halfThickness + halfHead).toFloat())
                    arrow.lineTo((bounds.left + headLength).toFloat(), (bounds.top + halfArc + offsetInt + thickness).toFloat())
                    rect.set(
                        (bounds.right - diameter).toFloat(), (bounds.top + thickness).toFloat(),
                        bounds.right.toFloat(), (bounds.top + arcHeight + thickness).toFloat()
                    )
                    arrow.arcTo(rect, sweepF, -sweep.toFloat())
                    arrow.close()
                    shapes.add(arrow)
                    val band = ShapePath()
                    band.moveTo(bounds.left.toFloat(), bounds.top.toFloat())
                    rect.set(
                        (bounds.right - diameter).toFloat(), bounds.top.toFloat(),
                        bounds.right.toFloat(), (bounds.top + arcHeight).toFloat()
                    )
                    band.arcTo(rect, 270.0f, 90.0f)
                    band.lineTo(bounds.right.toFloat(), (bounds.top + halfArc + thickness).toFloat())
                    rect.set(
                        (bounds.right - diameter).toFloat(), (bounds.top + thickness).toFloat(),
                        bounds.right.toFloat(), (bounds.top + arcHeight + thickness).toFloat()
                    )
                    band.arcTo(rect, 0.0f, -90.0f)
                    band.close()
                    shapes.add(band)
                    shapes
                }

                104 -> {
                    val shapes = ArrayList<ShapePath>(2)
                    val fv = ppt.adjustValues
                    val arrow = ShapePath()
                    val min = Math.min(bounds.width(), bounds.height())
                    val thickness: Int
                    val headWidth: Int
                    val headLength: Int
                    if (fv != null && fv.size == 3 && fv[0] != null && fv[1] != null && fv[2] != null) {
                        val size = min.toFloat()
                        thickness = BundleDecoder.scaleRound(fv[0]!!, size)
                        headWidth = BundleDecoder.scaleRound(fv[1]!!, size)
                        headLength = BundleDecoder.scaleRound(fv[2]!!, size)
                    } else {
                        val size = min.toFloat()
                        val quarter = 0.25f * size
                        thickness = Math.round(quarter)
                        headWidth = Math.round(size * 0.5f)
                        headLength = Math.round(quarter)
                    }
                    val width = bounds.width()
                    val halfHead = headWidth / 2
                    val halfThickness = thickness / 2
                    val arcWidth = (width - halfHead - halfThickness) / 2
                    val height = bounds.height()
                    arrow.moveTo((bounds.left + arcWidth).toFloat(), bounds.bottom.toFloat())
                    val arcWidthSq = Math.pow(arcWidth.toDouble(), 2.0)
                    val radiusY = height.toDouble()
                    val radiusYSq = Math.pow(radiusY, 2.0)
                    val headLen = headLength.toDouble()
                    val offset = Math.sqrt((radiusYSq - Math.pow(headLen, 2.0)) * arcWidthSq / Math.pow(radiusY, 2.0))
                    val sweep = (Math.atan(offset / headLen) * 180.0 / 3.141592653589793).toInt()
                    val diameter = arcWidth * 2
                    rect.set(
                        bounds.left.toFloat(), (bounds.top - height).toFloat(),
                        (bounds.left + diameter).toFloat(), (bounds.top + height).toFloat()
                    )
                    arrow.arcTo(rect, 90.0f, -sweep.toFloat())
                    val offsetF = offset.toFloat()
                    arrow.setLastPoint((bounds.left + arcWidth).toFloat() + offsetF, (bounds.top + headLength).toFloat())
                    val tipBase = bounds.left + arcWidth + offsetF
                    val halfThicknessF = halfThickness.toFloat()
                    val halfHeadF = halfHead.toFloat()
                    arrow.lineTo(tipBase + halfThicknessF - halfHeadF, (bounds.top + headLength).toFloat())
                    arrow.lineTo((bounds.right - halfHead).toFloat(), bounds.top.toFloat())
                    arrow.lineTo(bounds.left + arcWidth + offsetF + halfThicknessF + halfHeadF, (bounds.top + headLength).toFloat())
                    arrow.lineTo(bounds.left + arcWidth + offsetF + thickness, (bounds.top + headLength).toFloat())
                    rect.set(
                        (bounds.left + thickness).toFloat(), (bounds.top - height).toFloat(),
                        (bounds.left + diameter + thickness).toFloat(), (bounds.top + height).toFloat()
                    )
                    arrow.arcTo(rect, (90 - sweep).toFloat(), sweep.toFloat())
                    arrow.close()
                    shapes.add(arrow)
                    val band = ShapePath()
                    band.moveTo(bounds.left.toFloat(), bounds.top.toFloat())
                    rect.set(
                        bounds.left.toFloat(), (bounds.top - height).toFloat(),
                        (bounds.left + diameter).toFloat(), (bounds.top + height).toFloat()
                    )
                    band.arcTo(rect, 180.0f, -90.0f)
                    band.lineTo((bounds.left + arcWidth + thickness).toFloat(), bounds.bottom.toFloat())
                    rect.set(
                        (bounds.left + thickness).toFloat(), (bounds.top - height).toFloat(),
                        (bounds.left + diameter + thickness).toFloat(), (bounds.top + height).toFloat()
                    )
                    band.arcTo(rect, 90.0f, 90.0f)
                    band.close()
                    shapes.add(band)
                    shapes
                }

                105 -> {
                    val shapes = ArrayList<ShapePath>(2)
                    val fv = ppt.adjustValues
                    val band = ShapePath()
                    val min = Math.min(bounds.width(), bounds.height())
                    val thickness: Int
                    val headWidth: Int
                    val headLength: Int
                    if (fv != null && fv.size == 3 && fv[0] != null && fv[1] != null && fv[2] != null) {
                        val size = min.toFloat()
                        thickness = BundleDecoder.scaleRound(fv[0]!!, size)
                        headWidth = BundleDecoder.scaleRound(fv[1]!!, size)
                        headLength = BundleDecoder.scaleRound(fv[2]!!, size)
                    } else {
                        val size = min.toFloat()
                        val quarter = 0.25f * size
                        thickness = Math.round(quarter)
                        headWidth = Math.round(size * 0.5f)
                        headLength = Math.round(quarter)
                    }
                    val width = bounds.width()
                    val halfHead = headWidth / 2
                    val halfThickness = thickness / 2
                    val arcWidth = (width - halfHead - halfThickness) / 2
                    val height = bounds.height()
                    band.moveTo(bounds.left.toFloat(), bounds.bottom.toFloat())
                    val diameter = arcWidth * 2
                    val doubleHeight = height * 2
                    rect.set(
                        bounds.left.toFloat(), bounds.top.toFloat(),
                        (bounds.left + diameter).toFloat(), (bounds.top + doubleHeight).toFloat()
                    )
                    band.arcTo(rect, 180.0f, 90.0f)
                    band.lineTo((bounds.left + arcWidth + thickness).toFloat(), bounds.top.toFloat())
                    rect.set(
                        (bounds.left + thickness).toFloat(), bounds.top.toFloat(),
                        (bounds.left + diameter + thickness).toFloat(), (bounds.top + doubleHeight).toFloat()
                    )
                    band.arcTo(rect, 270.0f, -90.0f)
                    band.close()
                    shapes.add(band)
                    val arrow = ShapePath()
                    arrow.moveTo((bounds.left + arcWidth).toFloat(), bounds.top.toFloat())
                    val arcWidthSq = Math.pow(arcWidth.toDouble(), 2.0)
                    val radiusY = height.toDouble()
                    val radiusYSq = Math.pow(radiusY, 2.0)
                    val headLen = headLength.toDouble()
                    val offset = Math.sqrt((radiusYSq - Math.pow(headLen, 2.0)) * arcWidthSq / Math.pow(radiusY, 2.0))
                    val sweep = (Math.atan(offset / headLen) * 180.0 / 3.141592653589793).toInt()
                    rect.set(
                        bounds.left.toFloat(), bounds.top.toFloat(),
                        (bounds.left + diameter).toFloat(), (bounds.top + doubleHeight).toFloat()
                    )
                    arrow.arcTo(rect, 270.0f, sweep.toFloat())
                    val offsetF = offset.toFloat()
                    arrow.setLastPoint((bounds.left + arcWidth).toFloat() + offsetF, (bounds.bottom - headLength).toFloat())
                    val tipBase = bounds.left + arcWidth + offsetF
                    val halfThicknessF = halfThickness.toFloat()
                    val halfHeadF = halfHead.toFloat()
                    arrow.lineTo(tipBase + halfThicknessF - halfHeadF, (bounds.bottom - headLength).toFloat())
                    arrow.lineTo((bounds.right - halfHead).toFloat(), bounds.bottom.toFloat())
                    arrow.lineTo(bounds.left + arcWidth + offsetF + halfThicknessF + halfHeadF, (bounds.bottom - headLength).toFloat())
                    arrow.lineTo(bounds.left + arcWidth + offsetF + thickness, (bounds.bottom - headLength).toFloat())
                    rect.set(
                        (bounds.left + thickness).toFloat(), bounds.top.toFloat(),
                        (bounds.left + diameter + thickness).toFloat(), (bounds.top + doubleHeight).toFloat()
                    )
                    arrow.arcTo(rect, (sweep + 270).toFloat(), -sweep.toFloat())
                    arrow.close()
                    shapes.add(arrow)
                    shapes
                }

                else -> ShapePath()
            }

        }

