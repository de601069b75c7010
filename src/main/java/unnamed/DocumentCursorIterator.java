/*
 * Walks every document of one collection through a driver cursor opened in the constructor, with a
 * filter that has no conditions. Each raw object becomes a Document whose id is taken from
 * CertificateUsageCodec.asString of its _id. hasNext and next both delegate to that cursor, and
 * close must be called to release it.
 */
package unnamed;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;
import com.mongodb.MongoClient;
import com.mongodb.client.MongoCursor;

public class DocumentCursorIterator implements ResultIterator {
    private final MongoCursor cursor;

    public DocumentCursorIterator(ServerConnection connection, String db, String collection) {
        MongoClient mongoClient = (MongoClient) connection.getClient();
        cursor = mongoClient.getDatabase(db).getCollection(collection, DBObject.class).find(new BasicDBObject()).iterator();
    }

    @Override
    public void close() {
        cursor.close();
    }

    @Override
    public boolean hasNext() {
        return cursor.hasNext();
    }

    public Document nextDocument() {
        DBObject obj = (DBObject) cursor.next();
        Document doc = DocumentConverter.toDocument(obj, CertificateUsageCodec.asString(obj.get("_id")));
        return doc;
    }

    @Override
    public Document next() {
        return nextDocument();
    }
}
