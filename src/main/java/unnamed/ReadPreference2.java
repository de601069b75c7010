/*
 * Lists the read preferences, each with a display name returned by toString and a lookup name.
 * fromString parses either form back and defaults to PRIMARY.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public enum ReadPreference2 {
    PRIMARY("Primary"),
    PRIMARY_PREFERRED("Primary Preferred", "primaryPreferred"),
    SECONDARY("Secondary"),
    SECONDARY_PREFERRED("Secondary Preferred", "secondaryPreferred"),
    NEAREST("Nearest");

    public static final ReadPreference2 DEFAULT = PRIMARY;
    public static final List<ReadPreference2> ALL = Arrays.asList(values());
    /**
     * Display names in declaration order, with "Primary Preferred" second.
     */
    public static final List NAMES = Collections.unmodifiableList((List) ALL.stream()
                                                                            .map(ReadPreference2::toString)
                                                                            .collect(Collectors.toList()));

    private final String name;
    private final String lookupName;

    ReadPreference2(String name, String lookupName) {
        this.name = name;
        this.lookupName = lookupName;
    }

    ReadPreference2(String name) {
        // Single-name constants use their lower-cased display name as the lookup name, such as
        // "secondary" for SECONDARY.
        this(name, name.toLowerCase());
    }

    public static ReadPreference2 fromString(String text) {
        for (ReadPreference2 readpref : ReadPreference2.values()) {
            // Both names are compared ignoring case, so "Secondary Preferred" and
            // "SECONDARYPREFERRED" both give SECONDARY_PREFERRED. Unmatched text returns DEFAULT.
            if (readpref.name.equalsIgnoreCase(text) || readpref.lookupName.equalsIgnoreCase(text)) {
                return readpref;
            }
        }
        return DEFAULT;
    }

    public String getLookupName() { return lookupName; }

    @Override
    public String toString() {
        return name;
    }
}
