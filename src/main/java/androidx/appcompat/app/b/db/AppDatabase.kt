/*
 * Builds one shared Room database file named data_db and declares the DAOs it hands out, along
 * with the schema steps that carry older files forward. Callers go through provider.getDatabase,
 * which creates the database once and caches it in instance. Room's generated subclass implements
 * each DAO accessor. The migrations chain from version 3 to 8, and each step adds one table, so
 * Room runs whatever span an existing file needs in order. A file with no such path is rebuilt
 * empty.
 */
package androidx.appcompat.app.b.db

import android.content.Context
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.Room
import app.db.dao.AddedFileDao
import app.db.dao.CacheFileDao
import app.db.dao.CacheFolderDao
import app.db.dao.FavoriteFileDao
import app.db.dao.RecentFileDao
import app.db.dao.RecycleBinFileDao
import app.db.dao.SavePageFileDao
import app.db.dao.UpLoadFilePathDao

abstract class AppDatabase : RoomDatabase() {

	abstract fun favoriteDao(): FavoriteFileDao
	abstract fun recentDao(): RecentFileDao
	abstract fun cacheFileDao(): CacheFileDao
	abstract fun cacheFolderDao(): CacheFolderDao
	abstract fun pageDao(): UpLoadFilePathDao
	abstract fun savePageDao(): SavePageFileDao
	abstract fun recycleBinDao(): RecycleBinFileDao
	abstract fun addedFileDao(): AddedFileDao

	companion object {

		@Volatile
		@JvmField
		var instance: AppDatabase? = null

		@JvmField
		val provider = Provider()

		@JvmField
		val MIGRATION_3_4: Migration = object : Migration(3, 4) {
			override fun migrate(database: SupportSQLiteDatabase) {
				// Only adds a table. Every column is NOT NULL with a default, and the SQL must
				// match the shape Room derives from the matching entity, because Room checks the
				// schema after migrating and throws on any difference.
				database.execSQL(
					"CREATE TABLE t_cfom (" +
							"id INTEGER NOT NULL DEFAULT 0, " +
							"filePath TEXT NOT NULL DEFAULT \"\", " +
							" fileCount INTEGER NOT NULL DEFAULT 0, " +
							"bl_1 INTEGER NOT NULL DEFAULT 0, " +
							"bl_2 INTEGER NOT NULL DEFAULT 0, " +
							"bs_1 TEXT NOT NULL DEFAULT \"\", " +
							"bs_2 TEXT NOT NULL DEFAULT \"\", " +
							"PRIMARY KEY(id)" +
							")"
				)
			}
		}
		@JvmField
		val MIGRATION_4_5: Migration = object : Migration(4, 5) {
			override fun migrate(database: SupportSQLiteDatabase) {
				database.execSQL(
					"CREATE TABLE t_ufpm (" +
							"id INTEGER NOT NULL DEFAULT 0, " +
							"filePath TEXT NOT NULL DEFAULT \"\", " +
							" bl_1 INTEGER NOT NULL DEFAULT 0, " +
							"bl_2 INTEGER NOT NULL DEFAULT 0, " +
							"bs_1 TEXT NOT NULL DEFAULT \"\", " +
							"bs_2 TEXT NOT NULL DEFAULT \"\", " +
							"PRIMARY KEY(id)" +
							")"
				)
			}
		}
		@JvmField
		val MIGRATION_5_6: Migration = object : Migration(5, 6) {
			override fun migrate(database: SupportSQLiteDatabase) {
				database.execSQL(
					"CREATE TABLE t_spfm (" +
							"id INTEGER NOT NULL DEFAULT 0, " +
							"filePath TEXT NOT NULL DEFAULT \"\", " +
							" currentPage INTEGER NOT NULL DEFAULT 0, " +
							"updateTimestamp INTEGER NOT NULL DEFAULT 0, " +
							"bl_1 INTEGER NOT NULL DEFAULT 0, " +
							"bl_2 INTEGER NOT NULL DEFAULT 0, " +
							"bs_1 TEXT NOT NULL DEFAULT \"\", " +
							"bs_2 TEXT NOT NULL DEFAULT \"\", " +
							"PRIMARY KEY(id)" +
							")"
				)
			}
		}
		@JvmField
		val MIGRATION_6_7: Migration = object : Migration(6, 7) {
			override fun migrate(database: SupportSQLiteDatabase) {
				database.execSQL(
					"CREATE TABLE t_rcfm (" +
							"id INTEGER NOT NULL DEFAULT 0, " +
							"modifiedTimestamp INTEGER NOT NULL DEFAULT 0, " +
							"fileName TEXT NOT NULL DEFAULT \"\", " +
							"filePath TEXT NOT NULL DEFAULT \"\", " +
							"fileLength INTEGER NOT NULL DEFAULT 0, " +
							"recentOpenTimestamp INTEGER NOT NULL DEFAULT 0, " +
							"favoriteTimestamp INTEGER NOT NULL DEFAULT 0, " +
							"pwdState INTEGER NOT NULL DEFAULT 0, " +
							"recycleTimestamp INTEGER NOT NULL DEFAULT 0, " +
							"recyclePath TEXT NOT NULL DEFAULT \"\", " +
							"bi_1 INTEGER NOT NULL DEFAULT 0, " +
							"bi_2 INTEGER NOT NULL DEFAULT 0, " +
							"bl_1 INTEGER NOT NULL DEFAULT 0, " +
							"bl_2 INTEGER NOT NULL DEFAULT 0, " +
							"bs_1 TEXT NOT NULL DEFAULT \"\", " +
							"bs_2 TEXT NOT NULL DEFAULT \"\", " +
							"PRIMARY KEY(id)" +
							")"
				)
			}
		}
		@JvmField
		val MIGRATION_7_8: Migration = object : Migration(7, 8) {
			override fun migrate(database: SupportSQLiteDatabase) {
				database.execSQL(
					"CREATE TABLE t_adfm (" +
							"id INTEGER NOT NULL DEFAULT 0, " +
							"modifiedTimestamp INTEGER NOT NULL DEFAULT 0, " +
							"fileName TEXT NOT NULL DEFAULT \"\", " +
							"filePath TEXT NOT NULL DEFAULT \"\", " +
							" fileLength INTEGER NOT NULL DEFAULT 0, " +
							"addedTime INTEGER NOT NULL DEFAULT 0, " +
							"isNewAdded INTEGER NOT NULL DEFAULT 0, " +
							"unRead INTEGER NOT NULL DEFAULT 0, " +
							"bl_1 INTEGER NOT NULL DEFAULT 0, " +
							"bl_2 INTEGER NOT NULL DEFAULT 0, " +
							"bs_1 TEXT NOT NULL DEFAULT \"\", " +
							"bs_2 TEXT NOT NULL DEFAULT \"\", " +
							"PRIMARY KEY(id)" +
							")"
				)
			}
		}
	}

	class Provider {

		@Suppress("DEPRECATION", "RedundantSuppression")
		fun getDatabase(context: Context): AppDatabase {
			// Double-checked locking. The first read skips the lock once the database is built.
			// The second read, inside synchronized, stops two threads that both saw null from each
			// building a database.
			return instance ?: synchronized(this) {
				// Using applicationContext keeps the database from holding on to a short-lived
				// context such as an Activity.
				instance ?: Room.databaseBuilder(
					context.applicationContext, AppDatabase::class.java, "data_db"
				).apply {
					// Registration order does not matter, because Room picks the path by version
					// numbers: an upgrade from 5 runs 5 to 6, then 6 to 7, then 7 to 8.
					addMigrations(MIGRATION_3_4)
					addMigrations(MIGRATION_4_5)
					addMigrations(MIGRATION_5_6)
					addMigrations(MIGRATION_6_7)
					addMigrations(MIGRATION_7_8)
					// Any change Room cannot chain, such as an upgrade from version 2 or a
					// downgrade, drops and recreates all tables instead of failing, and their rows
					// are lost.
					fallbackToDestructiveMigration()
				}.build().also {
					// Set while the lock is still held, so later callers return at the first
					// check.
					instance = it
				}
			}
		}
	}
}
