package feedback.ui

import android.database.Cursor

object CursorUtils {
    /**
     * Fails when the query gave back a closed cursor.
     */
    fun verify(cursor: Cursor) {
        check(!cursor.isClosed) { "Cursor is closed" }
    }
}
