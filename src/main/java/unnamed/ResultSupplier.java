/*
 * Supplies a ControllerHandler on demand through its single get method.
 */
package unnamed;

interface ResultSupplier {
    ControllerHandler get();
}
