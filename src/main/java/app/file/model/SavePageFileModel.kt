package app.file.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** The page a document was left on (t_spfm). */
@Entity(tableName = "t_spfm")
data class SavePageFileModel(
    @PrimaryKey(autoGenerate = true)
    @JvmField var id: Long = 0,
    @JvmField var filePath: String = "",
    @JvmField var currentPage: Int = 0,
    @JvmField var updateTimestamp: Long = 0,
    @JvmField var bl_1: Long = 0,
    @JvmField var bl_2: Long = 0,
    @JvmField var bs_1: String = "",
    @JvmField var bs_2: String = "",
)
