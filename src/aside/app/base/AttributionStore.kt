// Put aside from src/main/java/app/base/AttributionStore.kt: blocks of the first commit's file that were cut out so that the rest
// compiles (cases and members that reach only outside SDKs' decompiled internals, or nothing).
// Kept as they stood, in their file's order; no build compiles this folder.

// ---- first commit, from line 16
import support.StringDecoder
import text.TextMatch
import transport.TransportKey

// ---- first commit, from line 26
    constructor(nextRequestMs: Long, app: TransportKey) {
        this.nextRequestMs = nextRequestMs
        this.app = app
    }


// ---- first commit, from line 34
    }

    override fun apply(obj: Any?): Any? {
        val sQLiteDatabase = obj as SQLiteDatabase
        val contentValues = ContentValues()
        contentValues.put("next_request_ms", nextRequestMs)
        val key = app as TransportKey
        val c = key.priority
        val s = PriorityMapping.toValue(c).toString()
        val a2 = key.backendName
        if (sQLiteDatabase.update(
                "transport_contexts",
                contentValues,
                "backend_name = ? and priority = ?",
                arrayOf(a2, s)
            ) < 1
        ) {
            contentValues.put("backend_name", a2)
            contentValues.put("priority", Integer.valueOf(PriorityMapping.toValue(c)))
            sQLiteDatabase.insert("transport_contexts", null as String?, contentValues)
        }
        return null
