/*
 * Exposes a name stored in a repository and notifies the registered listeners whenever the name is
 * set.
 */
package me.sync.callerid

import javax.inject.Inject
import me.sync.callerid.calls.flow.CidIterableSet

class RepoBackedListenerSet @Inject constructor(
    private val repo: NamedItem,
) : CallerIdCallbacks {

    private val listeners = CidIterableSet<TextReceiver>()

    override fun getName(): String = repo.getName()

    override fun setName(name: String) {
        // Listeners run before the repository is updated, so a call to getName from inside a
        // callback still returns the old name.
        listeners.forEach { it.onTextReceived(name) }
        repo.setName(name)
    }

    override fun addObserver(listener: ChangeListener) {
        listeners += listener
    }

    override fun removeObserver(listener: ChangeListener) {
        listeners -= listener
    }
}
