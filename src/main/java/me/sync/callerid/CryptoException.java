package me.sync.callerid;

import javax.crypto.BadPaddingException;

/**
 * Unchecked, so crypto failures propagate without throws clauses; TokenExpiredException extends
 * it.
 */
public class CryptoException extends RuntimeException {

    private static final long serialVersionUID = 5175834607547919885L;

    /**
     * Constructs a CryptoException with a detail message.
     *
     * @param message the detail message.
     */
    public CryptoException(String message) {
        super(message);
    }

    /**
     * Constructs a CryptoException with a detail message and BadPaddingException.
     *
     * @param message          detail message
     * @param paddingException origin exception
     */
    public CryptoException(String message, BadPaddingException paddingException) {
        // Keeps the padding failure as the cause so it shows up in stack traces.
        super(message, paddingException);
    }
}
