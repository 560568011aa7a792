/*
 * A call action dispatcher that can also report whether its feature is available.
 */
package me.sync.callerid;

public interface FeatureCheck extends CallActionDispatcher {
    boolean isAvailable();
}
