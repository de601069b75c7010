/*
 * Builds six anchored regexes once per query, then tests each candidate string in both its
 * original and its lower-case form, returning true on the first full match. Each query character
 * is quoted separately, so characters such as '.' or '*' match literally.
 */
package unnamed;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Matches the query as a prefix, as a subsequence starting at the beginning, or as a
 * subsequence anywhere, both as given and lower-cased, e.g. for query 'idx':
 * idx.*, i.*d.*x.*, .*i.*d.*x.*
 */
public final class SubsequenceMatcher {
    private final boolean emptyQuery;
    private final ImmutableList<Pattern> patterns;

    public SubsequenceMatcher(String query) {
        query = Strings.nullToEmpty(query);
        emptyQuery = query.isEmpty();
        // A null or empty query compiles no patterns, and matches then accepts every string.
        if(emptyQuery) {
            patterns = ImmutableList.of();
        } else {
            List<String> parts = new ArrayList<String>(query.length());
            for (char ch : query.toCharArray()) {
                parts.add(Pattern.quote("" + ch));
            }
            List<String> partsLower = new ArrayList<String>(query.length());
            for (char ch : query.toLowerCase().toCharArray()) {
                partsLower.add(Pattern.quote("" + ch));
            }
            patterns = ImmutableList.<Pattern>builder()
                    .add(Pattern.compile(Joiner.on("").join(parts) + ".*"))
                    .add(Pattern.compile(Joiner.on("").join(partsLower) + ".*"))
                    .add(Pattern.compile(Joiner.on(".*").join(parts) + ".*"))
                    .add(Pattern.compile(Joiner.on(".*").join(partsLower) + ".*"))
                    .add(Pattern.compile(".*" + Joiner.on(".*").join(parts) + ".*"))
                    .add(Pattern.compile(".*" + Joiner.on(".*").join(partsLower) + ".*"))
                    .build();
        }
    }

    public boolean matches(String str) {
        if(emptyQuery) {
            return true;
        }
        // Example: for query "iDx", the candidate "MyIndex" lowers to "myindex", which the lowered
        // pattern .*i.*d.*x.* matches, so the result is true. "xdi" fails all six patterns.
        str = Strings.nullToEmpty(str);
        String strLower = str.toLowerCase();

        for (Pattern p : patterns) {
            if(p.matcher(str).matches() || p.matcher(strLower).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an empty list for an empty query.
     */
    public ImmutableList<Pattern> getPatterns() {
        return patterns;
    }
}
