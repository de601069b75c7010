package unnamed;

/**
 * Settings shared by the script builders; a map-reduce script builder keeps them.
 */
public class GlobalScriptBuilderSettings {
}
