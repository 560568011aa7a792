/*
 * Something that can be started and can hide its progress indicator.
 */
package me.sync.callerid;

public interface Startable {

    void start();

    void hideProgress();
}
