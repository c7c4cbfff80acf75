package com.rendania.client.model

/**
 * A contact picked from the phone's address book: its name and each phone number and e-mail
 * address it holds, phone numbers first.
 */
data class Contact(
    val name: String?,
    val entries: List<Entry>,
) {
    /** One way to reach the contact; the label is the address book's type label ("Mobile"). */
    data class Entry(val label: String, val value: String)
}
