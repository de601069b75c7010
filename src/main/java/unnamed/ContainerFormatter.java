package unnamed;

/**
 * Base for formatters that hand nested values to a ValueWriter.
 */
abstract class ContainerFormatter extends ValueSerializer {

        /**
         * Nested values go back through this writer rather than being formatted by the subclass
         * itself.
         */
        protected final ValueWriter writer;

        ContainerFormatter(final ValueWriter writer) { this.writer = writer; }

}
