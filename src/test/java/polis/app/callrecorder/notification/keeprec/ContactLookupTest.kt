/*
 * Tests ContactLookup.searchContacts against the stub contacts provider, which is seeded before
 * each test with four phone rows, one name holding two numbers. Name queries ignore case and
 * return all of that name's numbers, number queries come back ordered by name, and no match gives
 * an empty list.
 */
package polis.app.callrecorder.notification.keeprec

import android.content.ContentValues
import android.content.Context
import android.provider.ContactsContract
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.ContactsProviderStub

@RunWith(RobolectricTestRunner::class)
class ContactLookupTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun addContact(name: String, number: String) {
        val values: ContentValues = ContentValues()
        // The name doubles as the lookup key, so both Anna Berg rows count as one contact.
        values.put("lookup", name)
        values.put("display_name", name)
        values.put("data1", number)
        context.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values)
    }

    private fun describe(contacts: List<ContactLookup>): List<String> {
        return contacts.map { it.getName() + " " + it.getPhone() }
    }

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(ContactsProviderStub::class.java, ContactsContract.AUTHORITY)
        addContact("Zoe Miller", "0155 123")
        addContact("Anna Berg", "0170 555")
        addContact("Anna Berg", "030 999")
        addContact("Carl Smith", "0155 777")
    }

    @Test
    fun searchByNameFindsEveryNumberOfTheContact() {
        // The list is sorted because the two rows share a name, so their order is not fixed.
        assertEquals(listOf("Anna Berg 0170 555", "Anna Berg 030 999"),
                describe(ContactLookup.searchContacts("ANNA", context)).sorted())
    }

    @Test
    fun searchByNumberIsOrderedByName() {
        // Zoe was added before Carl, so this order comes from the name, not from insertion.
        assertEquals(listOf("Carl Smith 0155 777", "Zoe Miller 0155 123"),
                describe(ContactLookup.searchContacts("0155", context)))
    }

    @Test
    fun searchWithNoMatchIsEmpty() {
        assertEquals(0, ContactLookup.searchContacts("nobody", context).size)
    }
}
