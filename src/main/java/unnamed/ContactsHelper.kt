/*
 * getContact reads the picked row for its id and display name, then runs two queries by that id,
 * phones first and then e-mails. The entries list therefore always holds phones before e-mails.
 * Each entry pairs a localized type label with the number or address.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import com.rendania.client.model.Contact

/**
 * Reads a picked contact's name, phone numbers and e-mail addresses from the contacts provider.
 */
class ContactsHelper {

    /** Null when the URI does not lead to a contact. */
    fun getContact(context: Context, uri: Uri): Contact? {
        val resolver = context.contentResolver
        // Returns null when the query gives no cursor or no row. use closes each cursor even when
        // a column lookup throws.
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            if (!cursor.moveToFirst()) return null
            // getColumnIndexOrThrow throws when the row has no such column, instead of returning
            // null.
            val id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
            val name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))
            val entries = mutableListOf<Contact.Entry>()

            resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id), null,
            )?.use { phones ->
                while (phones.moveToNext()) {
                    val type = phones.getInt(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE))
                    val number = phones.getString(phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    // Only the type's standard label is used. The row's own LABEL column is not
                    // read, so a custom type shows the generic label.
                    entries.add(Contact.Entry(context.getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type)), number))
                }
            }

            resolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", arrayOf(id), null,
            )?.use { emails ->
                while (emails.moveToNext()) {
                    val type = emails.getInt(emails.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.TYPE))
                    val email = emails.getString(emails.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA))
                    entries.add(Contact.Entry(context.getString(ContactsContract.CommonDataKinds.Email.getTypeLabelResource(type)), email))
                }
            }
            return Contact(name, entries)
        }
        return null
    }
}
