/*
 * A query type that reports itself tailable only when its projection is a BasicBSONObject with at
 * least one field; a null projection, any other type, or an empty object all give false.
 */
package unnamed;

import org.bson.BasicBSONObject;

public class NonEmptyDocument extends DbQuery {

    public NonEmptyDocument(Object id, Object filter, Object projection) {
        super(id, filter, projection);
    }

    public NonEmptyDocument(Object id, Object filter, Object projection, ResultType resultType) {
        super(id, filter, projection, resultType);
    }

    public NonEmptyDocument(ResultType resultType) {
        super(resultType);
    }
    @Override
    public boolean isTailable() {
        if (projection == null) {
            return false;
        }

        if (!(projection instanceof BasicBSONObject)) {
            return false;
        }

        return ((BasicBSONObject) projection).size() > 0;
    }
}
