/*
 * TtsError carrying a numeric init code, equal to any other TtsInitError with the same code; for
 * code 5 the message is "TtsInitError: 5" and toString gives "TtsInitError(code=5)".
 */
package me.sync.callerid;

public final class TtsInitError extends TtsError {
    public final int code;

    public TtsInitError(int code) {
        super("TtsInitError: " + code, null);
        this.code = code;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TtsInitError)) {
            return false;
        }
        // Only the code is compared, so message and cause never affect equality, matching
        // hashCode.
        return this.code == ((TtsInitError) obj).code;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.code);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("TtsInitError(code=");
        return IntCharAppender.appendIntChar(sb, this.code, ')');
    }
}
