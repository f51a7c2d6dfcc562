package R

/** Takes the sort option picked in the sort dialog ("file_date", "file_name", "file_size", "des"...). */
interface FileListActivityPair {
    fun onUpdate(option: String)
}
