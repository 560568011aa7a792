/*
 * Defers resolving a notification's person: each call asks the resolver again for that person.
 */
package me.sync.callerid

import me.sync.callerid.calls.notificationlistener.SbnPerson

class PersonResolver(
    private val resolver: AdDelegateSource,
    private val person: SbnPerson
): () -> Any? {
    override fun invoke(): Any? {
        return resolver.resolvePerson(person)
    }
}
