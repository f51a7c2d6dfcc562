/*
 * Helpers that the DAOs share in place of generated Room code. Reads run a query and map each row
 * by column name, and writes run inside runInTransaction. The two builders turn a SQL string and a
 * bind lambda into a Room adapter, which a DAO creates once and reuses.
 */
package app.db.dao

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase

/** Reads every row of [sql] with [row], as Room's generated DAOs do. */
internal fun <T> RoomDatabase.queryList(sql: String, row: (Cursor) -> T): List<T> =
    query(sql, null).use { cursor ->
        val list = ArrayList<T>(cursor.count)
        // An empty result gives an empty list, and use closes the cursor even when row throws.
        while (cursor.moveToNext()) list.add(row(cursor))
        list
    }

internal fun Cursor.long(column: String): Long = getLong(getColumnIndexOrThrow(column))
internal fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))
/**
 * A NULL text column reads as an empty string, and a column missing from the query makes
 * getColumnIndexOrThrow throw.
 */
internal fun Cursor.text(column: String): String = getString(getColumnIndexOrThrow(column)) ?: ""

internal fun RoomDatabase.insertReturningId(adapter: EntityInsertionAdapter<Any>, model: Any): Long =
    runInTransaction<Long> { adapter.insertAndReturnId(model) }

/**
 * A failing row rolls the whole list back, and the ids come back in the order of models.
 */
internal fun RoomDatabase.insertAllReturningIds(adapter: EntityInsertionAdapter<Any>, models: List<Any>): List<Long> =
    runInTransaction<List<Long>> { adapter.insertAndReturnIdsList(models) }

internal fun RoomDatabase.handleAll(adapter: EntityDeletionOrUpdateAdapter<Any>, models: List<Any>) {
    runInTransaction(Runnable { adapter.handleMultiple(models) })
}

internal fun RoomDatabase.execute(sql: String) {
    runInTransaction(Runnable { compileStatement(sql).use { it.executeUpdateDelete() } })
}

/** An insert statement for a DAO whose table has no generated adapter among the first files. */
internal fun RoomDatabase.insertAdapter(sql: String, bind: (androidx.sqlite.db.SupportSQLiteStatement, Any) -> Unit) =
    object : EntityInsertionAdapter<Any>(this) {
        override fun createQuery() = sql
        override fun bind(statement: androidx.sqlite.db.SupportSQLiteStatement, entity: Any) = bind(statement, entity)
    }

internal fun RoomDatabase.deleteAdapter(sql: String, id: (Any) -> Long) =
    object : EntityDeletionOrUpdateAdapter<Any>(this) {
        override fun createQuery() = sql
        override fun bind(statement: androidx.sqlite.db.SupportSQLiteStatement, entity: Any) = statement.bindLong(1, id(entity))
    }
