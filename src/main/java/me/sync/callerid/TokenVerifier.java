/*
 * Checks a signed, encrypted token and decodes its payload. It checks the version and a time
 * window, then recomputes the signature with the TokenSigner and compares it. Only then does it
 * decrypt with AES-CBC under the signer's key and pass the plaintext to decoder(). Only decoder()
 * must be implemented; the lifetime has a default.
 */
package me.sync.callerid;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

import org.threeten.bp.Clock;
import org.threeten.bp.Duration;
import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;

public interface TokenVerifier<T> {
    static Predicate acceptAll() {
        return o -> true;
    }

    Function<byte[], T> decoder();

    default Duration tokenLifetime() {
        return Duration.ofSeconds(60L);
    }

    default T verify(TokenSigner signer, SignedToken input) {
        // Truncated to whole seconds in UTC, so sub-second parts do not shift the window.
        Instant now = Instant.now(Clock.tickSeconds(ZoneId.of("UTC")));
        // Both ends of the window are open. With now at 1000 s and a 60 s lifetime, timestamps 941
        // to 1059 pass, 940 is expired and 1060 counts as future.
        Instant earliest = now.minus(tokenLifetime());
        Instant latest = now.plus(Duration.ofSeconds(60L));
        // Checks run in this order, so an expired token with a bad signature reports expiry first.
        if (input.version != -128) {
            throw new CryptoException("Invalid version");
        } else if (!input.timestamp.isAfter(earliest)) {
            throw new TokenExpiredException();
        } else if (!input.timestamp.isBefore(latest)) {
            throw new CryptoException("Token timestamp is in the future (clock skew).");
        } else {
            // The signature is checked before decryption, so altered ciphertext is never
            // decrypted.
            byte[] computedSignature = signer.sign(input.version, input.timestamp, input.initializationVector, input.cipherText);
            if (!MessageDigest.isEqual(input.hmac, computedSignature)) {
                throw new CryptoException("Signature does not match.");
            } else {
                byte[] ciphertext = input.cipherText;
                IvParameterSpec iv = input.initializationVector;
                byte[] plaintext;
                try {
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, signer.getEncryptionKey(), iv);
                    plaintext = cipher.doFinal(ciphertext);
                } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException cause) {
                    // Setup failures become IllegalStateException. Bad padding comes from
                    // wrong-key or corrupted data and becomes CryptoException.
                    throw new IllegalStateException(cause.getMessage(), cause);
                } catch (BadPaddingException cause) {
                    throw new CryptoException("Invalid padding in token: " + cause.getMessage(), cause);
                }
                T ret = decoder().apply(plaintext);
                if (!acceptAll().test(ret)) {
                    // Wipe the decrypted bytes before rejecting the payload.
                    for (int i = plaintext.length - 1; i >= 0; --i) {
                        plaintext[i] = 0;
                    }
                    throw new InvalidFernetPayloadException();
                } else {
                    return ret;
                }
            }
        }
    }
}
