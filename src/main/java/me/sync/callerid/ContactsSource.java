/*
 * A named source that supplies a list of contacts.
 */
package me.sync.callerid;

import java.util.List;

import me.sync.callerid.contacts.send.Contact;

public interface ContactsSource {
    List<Contact> getContacts();

    String getName();
}
