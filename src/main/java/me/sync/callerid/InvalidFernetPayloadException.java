/*
 * CryptoException carrying a fixed message about an invalid Fernet token payload.
 */
package me.sync.callerid;

public final class InvalidFernetPayloadException extends CryptoException {
    private static final long serialVersionUID = -2067765218609208844L;

    public InvalidFernetPayloadException() {
        super("Invalid Fernet token payload.");
    }
}
