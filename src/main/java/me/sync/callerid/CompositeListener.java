/*
 * Combines ad-container, resume/pause and start/stop callbacks into one listener type.
 */
package me.sync.callerid;

public interface CompositeListener extends AdContainerListener, ResumableController, StartStopListener {
}
