/*
 * Groups file extensions by the viewer that opens them, as arrays that Java callers read as static
 * fields.
 */
package filetype

/** The extensions (without the dot) that each viewer opens. */
object FileExtensions {
    @JvmField val pdfExtensions = arrayOf("pdf")
    /**
     * Plain txt sits with the word formats here.
     */
    @JvmField val wordExtensions = arrayOf("doc", "docx", "dot", "dotx", "dotm", "txt")
    @JvmField val excelExtensions = arrayOf("xls", "xlsx", "xlt", "xltx", "xlsm", "xltm")
    @JvmField val pptExtensions = arrayOf("ppt", "pptx", "pot", "pptm", "potx", "potm")
    @JvmField val imageExtensions = arrayOf("jpg", "jpeg", "jpe", "jps", "png", "webp")
}
