/*
 * Exposes the SDK's default options and the default logger as static constants, set once when the
 * class initializes.
 */
package me.sync.callerid;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CidDefaults {
    public static final SdkOptions defaultOptions;
    public static final DefaultInstances defaultLogger;

    static {
        Charset charset = StandardCharsets.UTF_8;
        defaultOptions = SdkOptions.DEFAULT;
        defaultLogger = DefaultInstances.instance;
    }
}
