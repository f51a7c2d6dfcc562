// Put aside from src/main/java/androidx/appcompat/app/b/db/AppDatabase_Impl.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 3
import bookmarks.BookmarkDao
import folders.FolderDao
import settings.OmSettings
import files.DBUtil
import app.core2.CallbackAdapter
import app.core2.FileDao
import app.db.dao.FavoriteFileUpdateAdapter
import app.tasks4.RecordDao
import statements.Constants
import statements.ToolClickListener
