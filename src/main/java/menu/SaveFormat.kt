package menu

/** The file format a template is saved in (app.util3.ExportFileHelper names the file by it). */
enum class SaveFormat {
    PNG,
    JPG,
    PDF,
}
