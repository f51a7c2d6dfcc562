package app.file.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A path kept in t_ufpm. */
@Entity(tableName = "t_ufpm")
data class UpLoadFilePathModel(
    @PrimaryKey(autoGenerate = true)
    @JvmField var id: Long = 0,
    @JvmField var filePath: String = "",
    @JvmField var bl_1: Long = 0,
    @JvmField var bl_2: Long = 0,
    @JvmField var bs_1: String = "",
    @JvmField var bs_2: String = "",
)
