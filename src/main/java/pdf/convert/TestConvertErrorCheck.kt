package pdf.convert

/** Tells whether the test convert-error dialog should be shown; it never is. */
class TestConvertErrorCheck(
    val task: PdfToWordConverter,
    val converter: PdfToWordTask
) {
    fun invoke(): Boolean {
        return false
    }
}
