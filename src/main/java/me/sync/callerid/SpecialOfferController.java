/*
 * Offer control: reset, availability, a delay in milliseconds, the shown state, show and hide.
 */
package me.sync.callerid;

public interface SpecialOfferController {
    void reset();

    boolean isAvailable();

    long getDelayMillis();

    boolean isShown();

    void show();

    void hide();
}
