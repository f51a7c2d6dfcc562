package log

import all.documentreader.filereader.office.viewer.convert.ImgToPDFConvertActivity
import all.documentreader.filereader.office.viewer.scan.TakePhotoActivity
import logging.Logger2

/** Debug log of the photo-to-PDF flow's steps; [current] is the step logged last. */
object CDLog {
    class Step(val tag: String)

    @JvmStatic
    var current: Step? = null

    @JvmStatic
    fun onTakePhoto(activity: TakePhotoActivity) = mark("take_photo", activity)

    @JvmStatic
    fun onConvert(activity: ImgToPDFConvertActivity) = mark("convert", activity)

    private fun mark(tag: String, screen: Any) {
        current = Step(tag)
        Logger2.log(tag + " " + screen.javaClass.simpleName)
    }
}
