package stamps

/** Which version of a picture file is meant: the file's last-modified time. */
class ModifiedStamp(val lastModified: Long)
