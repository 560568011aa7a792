/*
 * Crypto exception with the fixed message "Token is expired" and no cause.
 */
package me.sync.callerid;

public final class TokenExpiredException extends CryptoException {

    private static final long serialVersionUID = -8250681539503776783L;

    public TokenExpiredException() {
        super("Token is expired");
    }
}
