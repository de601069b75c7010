package unnamed;

/**
 * Options handed to a shell tab's command executor; callers pass null for the defaults.
 */
public class ExecutorOptions {
}
