// Plain stand-in for ML Kit's LanguageIdentifier (com.google.mlkit.nl.languageid), which no
// registry serves. identifyLanguage hands the text to the Optimaize language detector
// (com.optimaize.languagedetector:language-detector, pure Java) on a background thread. As ML Kit
// does by default, it answers "und" when no language reaches a confidence of 0.5.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfile;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import com.optimaize.langdetect.text.TextObjectFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Unlike ML Kit's client, this has no identifyPossibleLanguages and no close, so nothing is
 * released; the detector is shared and lives for the process.
 */
public class LanguageIdentifier {
    public static final String UNDETERMINED_LANGUAGE_TAG = "und";

    private static final double CONFIDENCE_THRESHOLD = 0.5;

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "LanguageIdentifier");
        thread.setDaemon(true);
        return thread;
    });

    LanguageIdentifier() {
    }

    public Task<String> identifyLanguage(String text) {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            try {
                source.setResult(identify(text));
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private static String identify(String text) throws IOException {
        DetectedLanguage best = null;
        for (DetectedLanguage language : Model.detector().getProbabilities(Model.TEXT_FACTORY.forText(text))) {
            if (best == null || language.getProbability() > best.getProbability()) {
                best = language;
            }
        }
        if (best == null || best.getProbability() < CONFIDENCE_THRESHOLD) {
            return UNDETERMINED_LANGUAGE_TAG;
        }
        // A BCP-47 tag such as "en" or "zh-CN".
        return best.getLocale().toString();
    }

    /**
     * The language profiles load once, on the first identification, and all clients share them.
     */
    private static final class Model {
        static final TextObjectFactory TEXT_FACTORY = CommonTextObjectFactories.forDetectingShortCleanText();

        /**
         * Built-in profiles of languages ML Kit does not identify (Aragonese, Asturian, Breton,
         * Occitan, Walloon); left in, they win over Spanish, French and the like on short texts.
         */
        private static final List<String> NOT_IN_ML_KIT = Arrays.asList("an", "ast", "br", "oc", "wa");

        private static LanguageDetector detector;

        static synchronized LanguageDetector detector() throws IOException {
            if (detector == null) {
                List<LanguageProfile> profiles = new LanguageProfileReader().readAllBuiltIn();
                profiles.removeIf(profile -> NOT_IN_ML_KIT.contains(profile.getLocale().getLanguage()));
                detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                        .withProfiles(profiles)
                        .build();
            }
            return detector;
        }
    }
}
