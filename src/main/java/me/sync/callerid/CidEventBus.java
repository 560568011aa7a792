/*
 * Singleton that Dagger injects so callers can publish CidEvents onto one shared EventBus.
 */
package me.sync.callerid;

import javax.inject.Inject;
import javax.inject.Singleton;

import me.sync.callerid.sdk.CidEvent;

@Singleton
public final class CidEventBus {

    public final EventBus<CidEvent> events = new EventBus<>();

    @Inject
    public CidEventBus() {
    }

    public void publish(CidEvent event) {
        events.publish(event);
    }
}
