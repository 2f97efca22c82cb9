// Stand-in for the phone's contacts provider, which Robolectric lacks. Compiled with the tests
// only: one in-memory SQLite table of phone rows (_id, lookup, display_name, data1). Rows come
// in through insert(); query() runs the caller's projection, selection and order on that table.
package stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

class ContactsProviderStub : ContentProvider() {
    private val database: SQLiteDatabase = SQLiteDatabase.create(null)

    override fun onCreate(): Boolean {
        database.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT, display_name TEXT, data1 TEXT)")
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        return database.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        return Uri.withAppendedPath(uri, database.insert(TABLE, null, values).toString())
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * delete and update here change nothing and return 0 whatever the selection, unlike the
     * contacts provider, which changes matching rows.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    companion object {
        private val TABLE: String = "phone"
    }
}
