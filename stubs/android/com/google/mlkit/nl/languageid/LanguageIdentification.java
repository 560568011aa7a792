// Plain stand-in for ML Kit's LanguageIdentification (com.google.mlkit.nl.languageid), which no
// registry serves: getClient hands out a LanguageIdentifier stand-in.
package com.google.mlkit.nl.languageid;

/**
 * Unlike ML Kit, no getClient overload takes identification options.
 */
public final class LanguageIdentification {
    private LanguageIdentification() {
    }

    public static LanguageIdentifier getClient() {
        return new LanguageIdentifier();
    }
}
