/*
 * Holds a name and phone number pair and, through searchContacts, builds a list of such pairs from
 * a substring search of the Contacts provider's phone-number rows. The query is wrapped in %
 * wildcards and bound to both placeholders of a display-name OR number LIKE filter. Each matching
 * row is then copied into a new instance, in ascending display-name order.
 */
package polis.app.callrecorder.notification.keeprec

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.os.Build
import android.provider.ContactsContract
import polis.app.callrecorder.DebugLog

class ContactLookup {
    /**
     * Uses DISPLAY_NAME_PRIMARY from Honeycomb on and DISPLAY_NAME before it; the lint suppression
     * covers referencing the newer constant.
     */
    @SuppressLint("InlinedApi")
    private val projection: Array<String> = arrayOf(
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ContactsContract.Contacts.DISPLAY_NAME_PRIMARY else ContactsContract.Contacts.DISPLAY_NAME
    )
    @SuppressLint("InlinedApi")
    private val selection: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        ContactsContract.Contacts.DISPLAY_NAME_PRIMARY + " LIKE ?"
    } else {
        ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?"
    }
    private var name: String? = null
    private var phone: String? = null

    constructor() {
    }

    constructor(name: String, phone: String) {
        setName(name)
        setPhone(phone)
    }

    fun getName(): String? {
        return name
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun getPhone(): String? {
        return phone
    }

    fun setPhone(phone: String?) {
        this.phone = phone
    }

    companion object {
        val tag: String = "Contact !!!"

        fun searchContacts(query: String, context: Context): ArrayList<ContactLookup> {
            DebugLog.debug(tag, "query = " + query)
            // Example: query "55" becomes "%55%", matching any name or number containing 55
            // anywhere; a % or _ typed into the query also acts as a wildcard.
            val searchString: String = "%" + query + "%"
            // The same pattern fills both ? slots of SELECTION in order, name first and then
            // number.
            val selectionArgs: Array<String> = arrayOf(
                    searchString,
                    searchString
            )

            val contactsList: ArrayList<ContactLookup> = ArrayList<ContactLookup>()
            val PROJECTION: Array<String> = arrayOf(
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.LOOKUP_KEY,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
            )
            // Matches the search string against the display name or the phone number
            val SELECTION: String = ContactsContract.Contacts.DISPLAY_NAME + " LIKE ? OR " + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?"

            // Queries the per-number Phone table, so a contact with two numbers yields two
            // entries.
            val cursor: Cursor? = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
                    SELECTION,
                    selectionArgs, ContactsContract.Contacts.DISPLAY_NAME + " ASC"
            )
            // A null cursor or one with no rows leaves the list empty, so the caller gets an empty
            // list rather than null.
            if ((cursor != null) && (cursor.getCount() > 0)) {

                DebugLog.debug(tag, "Cursor.count = " + cursor.getCount())
                while (cursor.moveToNext()) {
                    val contact: ContactLookup = ContactLookup()
                    // Columns are looked up by name, so the order of PROJECTION does not affect
                    // which value lands in which field.
                    contact.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)))
                    contact.setPhone(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)))
                    contactsList.add(contact)
                    DebugLog.debug(tag, "!!!Name  = " + contact.getName())
                    DebugLog.debug(tag, "!!!PhoneNumber  = " + contact.getPhone())
                }
            }
            // Closes the cursor once reading ends, including when it held no rows.
            cursor?.close()

            DebugLog.debug(tag, "Number of contacts with search string = " + contactsList.size)
            return contactsList
        }
    }
}
