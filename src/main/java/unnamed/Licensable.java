/*
 * Contract for an item that has a name, settings and a set of editions, and that builds an object
 * from a request; the hidden, trial, none and registered flags default to false.
 */
package unnamed;

import java.util.EnumSet;

public interface Licensable {

    DefaultEdition DEFAULT = DefaultEdition.INSTANCE;

    default boolean isHidden() {
        return false;
    }

    String getName();

    default boolean isTrial() {
        return false;
    }

    Object create(final Request request);

    EnumSet getEditions();

    default boolean isEnterprise() {
        return Edition.ENTERPRISE == getEdition();
    }

    default boolean isPro() {
        return Edition.PRO == getEdition();
    }

    default boolean isCore() {
        return Edition.CORE == getEdition();
    }

    /**
     * The edition is resolved from the edition set; when the lookup yields nothing, CORE is used,
     * so isCore becomes true and the other two edition checks false.
     */
    default Edition getEdition() {
        return (Edition) EditionLookup.resolve(getEditions()).orElse(Edition.CORE);
    }

    default boolean isNone() {
        return false;
    }

    default boolean isRegistered() {
        return false;
    }

    ActionInfo getSettings();
}
