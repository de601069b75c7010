/*
 * Generates a JavaScript map-reduce script as text from two maps: commandSettings become string
 * variable declarations, and commandOptions become variable declarations for map, reduce, finalize
 * and scope, plus one db.runCommand call. buildScript writes a header comment and trims settings
 * that do not apply to the chosen out action. It then emits the settings and appends the result of
 * buildRunCommand. Variable names are prefixed by scopedName, so the declarations and the
 * references in the command body match. Strings are escaped with
 * StringEscapeUtils.escapeEcmaScript, while JavaScript-valued options are inserted raw.
 */
package unnamed;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * settings is stored by the constructor but not read by any method here.
 */
public class MapReduceScriptBuilder {
    /**
     * Four spaces indent each key of the runCommand body.
     */
    protected static final String TAB = "    ";
    
    protected final String lineSeparator;
    final GlobalScriptBuilderSettings settings;

    public MapReduceScriptBuilder(final GlobalScriptBuilderSettings settings) {
        this.settings = settings;
        // Generated lines end with the platform line separator, so the script text differs between
        // operating systems.
        this.lineSeparator = System.getProperty(("line.separator"));
    }

    public String buildScript(final Map commandOptions, final Map commandSettings) {
        StringBuilder sb = new StringBuilder();
        // A fixed header comment line is followed by one blank line.
        sb.append("// *** 3T Software Labs, Studio 3T: MapReduce Job ****" + lineSeparator + lineSeparator);

        // The outAction comparisons use identity on the enum. An INLINE action removes out,
        // sharded and nonAtomic from the caller's commandSettings map, and a REPLACE action
        // removes nonAtomic; both change the map that was passed in.
        if(commandOptions != null && commandSettings != null && commandOptions.get("outAction") == OutAction.INLINE) {
            commandSettings.remove("out");
            commandSettings.remove("sharded");
            commandSettings.remove("nonAtomic");
        } else if (commandOptions != null && commandSettings != null && commandOptions.get("outAction") == OutAction.REPLACE) {
            commandSettings.remove("nonAtomic");
        }

        if(commandSettings != null) {
            // Keys must be Strings for this cast to hold. Each non-null setting becomes a quoted
            // string variable, and values whose text is empty are skipped by variableDeclaration.
            commandSettings.forEach((BiConsumer<String, Object>) (k, v) -> {
                if (v != null) {
                    sb.append(variableDeclaration(k, v, true));
                }
            });
        }

        if (commandOptions != null) {
            sb.append(this.buildRunCommand(commandOptions));
            sb.append(lineSeparator);
        }
        return sb.toString();

    }

    /**
     * Returns an empty string for null or empty-text values. Otherwise it returns a comment line,
     * then "var" with the scoped name, then the value, then a blank line. For example, ("limit",
     * 5, false) yields a comment naming limit and a line assigning 5 to the prefixed limit
     * variable. With isString true, the text is escaped and wrapped in double quotes.
     */
    protected String variableDeclaration(final String name, final Object value, final boolean isString) {
        if (value != null && !value.toString().isEmpty()) {
            String varName = scopedName(name);
            StringBuilder sb = new StringBuilder();
            sb.append("// Variable for " + name + lineSeparator);
            sb.append("var ");
            sb.append(varName);
            sb.append(" = ");
            if (isString) {
                sb.append("\"");
                sb.append(StringEscapeUtils.escapeEcmaScript(value.toString()));
                sb.append("\";" + lineSeparator + lineSeparator);
            } else {
                sb.append(value);
                sb.append(";" + lineSeparator + lineSeparator);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Adds a fixed prefix so that generated variable names stay the same between their declaration
     * and their use in the command body.
     */
    private String scopedName(final String name) {
        return "__3tsoftwarelabs_" + name;
    }

    public String buildRunCommand(final Map commandOptions) {

        // Works on a copy so that the removals below leave the caller's map untouched; every key
        // handled below is removed so the final loop emits only the remaining keys.
        Map<String, Object> localCommandOptions = new HashMap<>(commandOptions);

        StringBuilder vars = new StringBuilder();

        StringBuilder body = new StringBuilder(lineSeparator);
        // The mapReduce key must be present, because toString is called on its value; the value is
        // escaped and quoted as the collection name.
        body.append(TAB + "mapReduce: \"" + StringEscapeUtils.escapeEcmaScript(Strings.nullToEmpty(localCommandOptions.get("mapReduce").toString()))   + "\",");
        body.append(lineSeparator);
        localCommandOptions.remove("mapReduce");

        // Each of these four, when present, is declared as a raw JavaScript variable and
        // referenced by its scoped name in the body, so for example map: followed by the prefixed
        // map name.
        Arrays.asList("map", "reduce", "finalize", "scope").forEach(k -> {
            if (localCommandOptions.containsKey(k)) {
                vars.append(variableDeclaration(k, localCommandOptions.get(k), false));
                body.append(TAB + k + ": " + scopedName(k) + "," + lineSeparator);
                localCommandOptions.remove(k);
            }
        });

        // For INLINE, out holds that action's name mapped to 1. For any other non-null action, out
        // holds the action name mapped to the out collection name, where a missing out becomes "".
        // If db is present, it is added to the same object.
        DBObject out = new BasicDBObject();
        OutAction outActionKey = (OutAction) localCommandOptions.get("outAction");
        if (outActionKey == OutAction.INLINE) {
            out.put(OutAction.INLINE.toString(), 1);
        } else if (outActionKey != null) {
            final String outKey = (String) localCommandOptions.get("out");
            out.put(outActionKey.toString(), Strings.nullToEmpty(outKey));
        }
        if (localCommandOptions.containsKey("db")) {
            out.put("db", localCommandOptions.get("db").toString());
        }

        // sharded is parsed from its text, so "true" in any letter case gives true, and any other
        // text gives false. nonAtomic must already be a Boolean. Both are kept only for MERGE and
        // REDUCE.
        if (outActionKey == OutAction.MERGE || outActionKey == OutAction.REDUCE) {
            Object val = localCommandOptions.get("sharded");
            if (val != null) {
                out.put("sharded", Boolean.parseBoolean(val.toString()));
            }

            Boolean val2 = (Boolean) localCommandOptions.get("nonAtomic");
            if (val2 != null) {
                out.put("nonAtomic", val2);
            }
        }

        // These keys are now part of out, so they are removed to keep the final loop from emitting
        // them again.
        Arrays.asList("outAction", "db", "nonAtomic", "sharded").forEach(k -> localCommandOptions.remove(k));
        body.append(TAB + "out: " + out.toString() + "," + lineSeparator);

        localCommandOptions.remove("out");

        // query and sort are inserted with their toString text, unquoted.
        Arrays.asList("query", "sort").forEach(k -> {
            if(localCommandOptions.containsKey(k))
            {
                body.append(TAB + k + ": " + localCommandOptions.get(k) + "," + lineSeparator);
                localCommandOptions.remove(k);
            }
        });

        // limit is inserted unquoted, so 10 becomes limit: 10.
        if(localCommandOptions.containsKey("limit")) {
            body.append(TAB+"limit: " + localCommandOptions.get("limit").toString() + ","+lineSeparator);
            localCommandOptions.remove("limit");
        }

        // Every leftover option becomes a quoted, escaped string. These come from a HashMap, so
        // their order in the output is not fixed.
        localCommandOptions.forEach((k,v)-> {
            body.append(TAB + k + ": \"" + StringEscapeUtils.escapeEcmaScript(v.toString()) + "\"," + lineSeparator);
        });

        // The variable declarations come first, so the names they define exist before
        // db.runCommand uses them.
        vars.append("db.runCommand({ " + body.toString() + " });");

        return vars.toString();
    }
}
