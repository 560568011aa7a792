/*
 * IllegalArgumentException raised for invalid configuration, carrying only a message.
 */
package me.sync.callerid;

public final class InvalidConfigException extends IllegalArgumentException {
    private static final long serialVersionUID = -1794971941479648725L;

    public InvalidConfigException(String message) {
        super(message);
    }
}
