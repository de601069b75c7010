package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Registry of query functions by upper-case name: GETDATE, ISODATE, DATE, RAND, RANDINT
 * and RANDDOUBLE.
 */
public class FunctionRegistry {

    protected final static Random random = new Random();

    protected static Map functions = new HashMap();

    static {
        // GETDATE and DATE share one handler, so they behave the same.
        functions.put("GETDATE", (Function<ValueArray, ValueWrapper>) DateFunctions::toDate);
        functions.put("ISODATE", (Function<ValueArray, ValueWrapper>) DateFunctions::toIsoDate);
        functions.put("DATE", (Function<ValueArray, ValueWrapper>) DateFunctions::toDate);

        // All three random functions draw from the one shared Random instance.
        functions.put("RAND", wrapRandom(random::nextLong));
        functions.put("RANDINT", wrapRandom(random::nextInt));
        functions.put("RANDDOUBLE", wrapRandom(random::nextDouble));
    }

    public static ValueWrapper callFunction(ValueWrapper function_name, ValueWrapper args) {
        // Only a wrapped String is accepted as a function name.
        if (!function_name.isOfType(String.class)) {
            throw new IllegalArgumentException("function_name should be a string");
        }

        ValueArray value_array = null;
        // Null args reach the function as null. A single non-array argument is wrapped into a
        // one-element array.
        if (args != null) {
            if (args instanceof ValueArray) {
                value_array = (ValueArray) args;
            } else {
                value_array = new ValueArray(Collections.singleton(args));
            }
        }
        String func_name_str = function_name.getValue().toString();
        // Names match without regard to case, since the registry keys are upper case. For example,
        // "rand" finds RAND.
        func_name_str = func_name_str.toUpperCase();
        if (functions.containsKey(func_name_str)) {
            // call its corresponding function.
            Function<ValueArray, ValueWrapper> function = (Function) functions.get(func_name_str);
            return function.apply(value_array);

        } else {
            // Unknown functions.
            throw new IllegalArgumentException("Unsupported function: " + func_name_str);
        }
    }

    /**
     * Wraps a random value supplier as a function that takes no arguments.
     *
     * @param func supplier such as nextInt, nextDouble or nextLong
     * @return a function returning the supplied value wrapped.
     **/
    protected static Function wrapRandom(final Supplier func) {
        return (Function<ValueArray, ValueWrapper>) (ValueArray args) -> {
            // Null and an empty array both count as no arguments. Any argument throws.
            if (args != null && !args.isEmpty()) {
                throw new IllegalArgumentException("RAND() does not take arguments");
            }
            Object val = func.get();
            return ValueFactory.wrap(val);
        };
    }
}
