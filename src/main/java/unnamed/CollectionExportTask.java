/*
 * Writes documents into a target collection. It first takes every entry of an in-memory
 * collection, converting each to a database object. Then, if a cursor was supplied, it takes every
 * object the cursor yields, converting each back to a document. Each item goes through
 * processDocument and advances the query's batch. An interrupt, the finished flag or a failed item
 * stops the loops. After them, onSuccess is called, then onFinalize closes the cursor before the
 * parent's finalization runs. Finally the listener hears completion or abort, unless a failure
 * returned early.
 */
package unnamed;

import com.mongodb.Cursor;
import com.mongodb.DBObject;

import java.util.Collection;

import org.pmw.tinylog.Logger;

public class CollectionExportTask extends DocumentExporterToCollection {

     /**
      * Written first. Each element is cast to Document, so any other element type throws a
      * ClassCastException, which run reports as a failure.
      */
     protected Collection documents;
     /**
      * Optional second source, read only after all documents are written. It is null when the
      * first constructor is used.
      */
     protected final Cursor cursor;

     public CollectionExportTask(Collection documents,
                                 ServerConnection connector,
                                 final String databaseName,
                                 final String collectionName,
                                 boolean dropCollection,
                                 DuplicateHandling duplicateHandling,
                                 RetrievalListener listener,
                                 ConnectionManager connectionManager) {
          // The parent's first nine arguments are passed as null, empty or zero. Items come from
          // the documents and cursor fields instead.
          super(null,"","","",
                  null,null,null,0,0,
                  connector, databaseName, collectionName, dropCollection,
                  duplicateHandling, listener, connectionManager);
          this.documents = documents;
          this.cursor = null;
     }

     /**
      * Same as the first constructor, but the given cursor's objects are written after the
      * documents, and the cursor is closed in onFinalize.
      */
     public CollectionExportTask(Collection documents,
                                 ServerConnection connector,
                                 final String databaseName,
                                 final String collectionName,
                                 boolean dropCollection,
                                 DuplicateHandling duplicateHandling,
                                 RetrievalListener listener,
                                 ConnectionManager connectionManager, final Cursor cursor) {
          super(null,"","","",
                  null,null,null,0,0,
                  connector, databaseName, collectionName, dropCollection,
                  duplicateHandling, listener, connectionManager);
          this.documents = documents;
          this.cursor = cursor;
     }

     @Override
     public void run() {
          started = true;
          finished = false;
          DBObject obj;
          String[] errorMessage = new String[1];
          boolean interrupted = false;
          // This check is outside the try, so only onFinalize runs here, which still closes the
          // cursor. Its result is ignored and no listener callback is made.
          if (!connectTarget()) {
               finished = true;
               onFinalize(errorMessage);
               return;
          }
          // With a cursor the final count is unknown, so -2 is stored instead of a size. For
          // example, 5 documents and no cursor give 5.
          if (null == cursor)
               totalCount = (long) documents.size();
          else
               totalCount = -2L;
          try {
               for (final Object doc : documents) {
                    // Checked before each item, so a cancel or interrupt takes effect between
                    // writes, never in the middle of one.
                    if (Thread.currentThread().isInterrupted() || finished) {
                         interrupted = true;
                         break;
                    }

                    final Document document = (Document) doc;
                    obj = DocumentConverter.toDbObject(document);
                    // errorMessage is a one-element array that processDocument fills on failure,
                    // so that slot carries the reason to the listener.
                    if (!processDocument(document, obj, errorMessage)) {
                         listener.onFailed(dbQuery, errorMessage[0], false);
                         finished = true;
                         break;
                    }

                    processedCount++;
                    dbQuery.nextBatch();
               }
               // The cursor is read only when the document loop ran to its end without an
               // interrupt or a failed write.
               if (!interrupted && !finished) {
                    if (null != cursor) {
                         while (cursor.hasNext()) {
                              if (Thread.currentThread().isInterrupted() || finished) {
                                   interrupted = true;
                                   break;
                              }

                              obj = (DBObject) cursor.next();
                              // Converts the cursor's object into a Document, the reverse of the
                              // conversion in the first loop, so processDocument gets both forms.
                              final Document document = DocumentConverter.toDocument(obj, "");

                              if (!processDocument(document, obj, errorMessage
                              )) {
                                   listener.onFailed(dbQuery, errorMessage[0],
                                           false
                                   );
                                   finished = true;
                                   break;
                              }

                              processedCount++;
                              dbQuery.nextBatch();
                         }
                    }
               }
               // Reached even after an interrupt. A false result is reported, and the return still
               // passes through the finally block.
               if (!onSuccess(errorMessage)) {
                    listener.onFailed(dbQuery, errorMessage[0], false);
                    finished = true;
                    return;
               }
          } catch (Throwable e) {
               // Any throwable, including a cast failure or a cursor error, is reported with its
               // message. The return then skips onAborted and onCompleted.
               Logger.info(e);
               String msg = "Couldn't export selected documents to collection:\n" + e.getMessage();
               listener.onFailed(dbQuery, msg, false);
               return;
          } finally {
               // Runs on every path out of the try, so the cursor is closed and the parent
               // finalizes even after a thrown error.
               finished = true;
               if (!onFinalize(errorMessage)) {
                    listener.onFailed(dbQuery, errorMessage[0], false);
               }
          }
          // Reached only when no return fired inside the try. An interrupt or an early set
          // finished flag leads to onAborted, and every other case to onCompleted.
          if (interrupted)
               listener.onAborted(dbQuery);
          else {
               listener.onCompleted(dbQuery);
          }
     }

     @Override
     protected boolean onFinalize(String[] errorMessage) {
          // The cursor is closed first, so it is released even if the parent's finalization fails.
          closeExportCursor();
          return super.onFinalize(errorMessage);
     }

     private void closeExportCursor() {
          // A close error is only logged as a warning, so it cannot stop super.onFinalize from
          // running.
          if(null!=cursor){
               try{
                    Logger.debug("Closing export cursor");
                    cursor.close();
               }catch(Exception e){
                    Logger.warn(e);
               }
          }
     }
}
