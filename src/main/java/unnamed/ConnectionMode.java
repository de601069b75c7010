/*
 * Defines the two connection modes and parses stored text into them, accepting older names as
 * aliases.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public enum ConnectionMode {
    DIRECT("direct"),
    MULTI("multi", "replicaset", "shard");

    private final String name;
    private final Set aliases;

    ConnectionMode(String name, String... aliases) {
        this.name = name;
        // The alias set always includes the primary name, so "direct" and "multi" match as well.
        Set set = new HashSet(Arrays.asList(aliases));
        set.add(name);
        this.aliases = Collections.unmodifiableSet(set);
    }

    @Override
    public String toString() {
        return name;
    }

    public static ConnectionMode fromString(String text) {
        // Because the text is lower-cased, "ReplicaSet" or "shard" give MULTI. Unknown text gives
        // DEFAULT, which is DIRECT.
        text = text.toLowerCase();
        for (ConnectionMode aMode : values()) {
            if (aMode.aliases.contains(text)) {
                return aMode;
            }
        }

        return ConnectionMode.DEFAULT;
    }

    public static ConnectionMode DEFAULT = ConnectionMode.DIRECT;
}
