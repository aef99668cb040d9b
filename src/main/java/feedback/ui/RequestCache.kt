/*
 * Keeps a first-in-first-out queue of requests, each a type ordinal plus an optional payload, in a
 * SQLite table. Every operation first checks closed and, once it is set, uses the in-memory deque
 * pending instead. Any exception calls destroy, which sets closed, closes the helper and deletes
 * the database file, then the exception is rethrown wrapped. Rows still in the database at that
 * moment are not copied into pending.
 */
package feedback.ui

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import feedback.shared.sdk.api.network.entities.RequestType
import xyz.dramenia.errors.WrappedException
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicBoolean

class RequestCache constructor(applicationContext: Context) : SQLiteOpenHelper(applicationContext, DATABASE_NAME, null, DATABASE_VERSION) {
    val context: Context
    /**
     * Set once, by destroy, and never cleared, so the switch to memory lasts for this object's
     * lifetime.
     */
    val closed: AtomicBoolean
    val pending: ConcurrentLinkedDeque<QueuedRequest>
    val createSql: String
    fun enqueue(queueData: QueuedRequest) {
        try {
            if (closed.get()) {
                // Appended to the tail, while peek and poll read from the head, keeping
                // first-in-first-out order.
                pending.add(queueData)
                return
            } else {
                @SuppressLint("Recycle")
                val writableCursor = writableDatabase
                val values = ContentValues()
                // Stores the enum ordinal, so reads depend on RequestType keeping its order. An
                // ordinal outside values() throws, which triggers destroy.
                values.put(REQUEST_TYPE_COLUMN, queueData.type.ordinal)
                values.put(REQUEST_PAYLOAD_COLUMN, queueData.payload)
                writableCursor.insert(TABLE_NAME, null, values)
                return
            }
        } catch (e: Exception) {
            // The caller still sees the failure, but later calls on this object use pending.
            destroy()
            throw WrappedException(e)
        }
    }

    fun peekLast(): QueuedRequest? {
        try {
            if (closed.get()) {
                return pending.peekLast()
            } else {
                @SuppressLint("Recycle")
                val cursor = readableDatabase.query(TABLE_NAME, null, null, null, null, null, "$REQUEST_ID_COLUMN DESC", "1")
                return cursor.use {
                    CursorUtils.verify(it)
                    // On an empty table count is 0, and null is returned before any column is
                    // read. Indexes 1 and 2 are type and payload, following the table's column
                    // order because the projection is null.
                    it.moveToNext()
                    if (it.count == 0) {
                        null
                    } else {
                        QueuedRequest(RequestType.values()[it.getInt(1)], if (it.isNull(2)) null else it.getString(2))
                    }
                }
            }
        } catch (e: Exception) {
            destroy()
            throw WrappedException(e)
        }
    }

    fun peek(): QueuedRequest? {
        try {
            if (closed.get()) {
                return pending.peek()
            } else {
                @SuppressLint("Recycle")
                val cursor = readableDatabase.query(TABLE_NAME, null, null, null, null, null, REQUEST_ID_COLUMN, "1")
                return cursor.use {
                    CursorUtils.verify(it)
                    it.moveToNext()
                    if (it.count == 0) {
                        null
                    } else {
                        QueuedRequest(RequestType.values()[it.getInt(1)], if (it.isNull(2)) null else it.getString(2))
                    }
                }
            }
        } catch (e: Exception) {
            destroy()
            throw WrappedException(e)
        }
    }

    fun removeFirst() {
        try {
            if (closed.get()) {
                pending.poll()
                return
            } else {
                // Deletes at most one row, the one picked by the LIMIT 1 subquery.
                writableDatabase.delete(TABLE_NAME, "$REQUEST_ID_COLUMN IN (SELECT $REQUEST_ID_COLUMN FROM $TABLE_NAME LIMIT 1)", null)
                return
            }
        } catch (e: Exception) {
            destroy()
            throw WrappedException(e)
        }
    }

    fun isEmpty(): Boolean {
        try {
            if (closed.get()) {
                return pending.isEmpty()
            } else {
                @SuppressLint("Recycle")
                val cursor = readableDatabase.query(TABLE_NAME, arrayOf("CAST (COUNT(*) AS INTEGER)"), null, null, null, null, null)
                return cursor.use {
                    CursorUtils.verify(it)
                    it.moveToNext()
                    it.getInt(0) == 0
                }
            }
        } catch (e: Exception) {
            destroy()
            throw WrappedException(e)
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        try {
            // A failure here is not rethrown; destroy routes later calls to the in-memory queue.
            db.execSQL(createSql)
        } catch (_: Exception) {
            destroy()
        }
    }

    // Switches to the in-memory queue and deletes the failing database file.
    fun destroy() {
        // The flag is set first so concurrent callers switch to pending right away. Close and
        // delete errors are swallowed, so destroy never throws.
        closed.set(true)
        try {
            close()
        } catch (_: Exception) {
        }
        try {
            context.deleteDatabase(DATABASE_NAME)
        } catch (_: Exception) {
        }
    }

    /**
     * Only version 1 exists, so no migration runs.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    init {
        context = applicationContext
        closed = AtomicBoolean(false)
        pending = ConcurrentLinkedDeque<QueuedRequest>()
        // AUTOINCREMENT keeps IDs from being reused, so ordering by ID follows insertion order.
        createSql = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($REQUEST_ID_COLUMN INTEGER PRIMARY KEY AUTOINCREMENT, " +
                REQUEST_TYPE_COLUMN + " INTEGER NOT NULL, " + REQUEST_PAYLOAD_COLUMN + " TEXT);"
    }

    companion object {
        private const val DATABASE_NAME = "feedbackCache"
        private const val DATABASE_VERSION = 1
        private const val TABLE_NAME = "REQUEST_CACHE"
        private const val REQUEST_ID_COLUMN = "REQUEST_ID"
        private const val REQUEST_TYPE_COLUMN = "REQUEST_TYPE"
        private const val REQUEST_PAYLOAD_COLUMN = "REQUEST_PAYLOAD"
    }
}
