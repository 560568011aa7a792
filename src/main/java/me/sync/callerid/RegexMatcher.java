/*
 * Compiles the pattern once at construction, so a bad pattern throws PatternSyntaxException there
 * rather than on each match. Each match call makes its own Matcher, so one instance can serve many
 * texts and threads without sharing match state.
 */
package me.sync.callerid;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A compiled pattern that gives the groups of a match of the whole text (IpAddressValidator).
 */
public final class RegexMatcher implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Pattern pattern;

    public RegexMatcher(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    /**
     * The groups 1..n of a match of the whole text; null when the text is null or does not match.
     */
    public String[] match(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = pattern.matcher(text);
        // matches() needs the whole text to fit, so pattern a(\d) on "xa1" gives null.
        if (!matcher.matches()) {
            return null;
        }
        // Group 0, the whole match, is left out, and a group that took no part stays null: (a)|(b)
        // on "b" gives [null, "b"].
        String[] groups = new String[matcher.groupCount()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = matcher.group(i + 1);
        }
        return groups;
    }
}
