/*
 * Imports JSON documents from a source, either a file path or a string, into a target collection.
 * run reads the source in chunks of up to 65536 characters and parses one document from the start
 * of the chunk. It removes the parsed text and writes the object through processDocument when the
 * parser flags it. If a parse fails, the next chunk is appended and the parse retried. A second
 * failure at the same position is reported with the surrounding text. processedCount follows the
 * characters consumed against the source's size, and onFinalize closes the reader on every exit
 * from the try.
 */
package unnamed;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Path;

import lombok.SneakyThrows;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

public class JsonDocumentImporter extends DocumentExporterToCollection {
    /**
     * Reused for every read, so a single read returns at most 65536 characters.
     */
    protected char[] buffer = new char[65536];
    protected final JsonParser parser = new JsonParser();
    protected final ReadableSource source;
    /**
     * Opened by init, which run calls before the first readChunk. readChunk depends on it.
     */
    protected BufferedReader reader = null;

    public JsonDocumentImporter(ReadableSource source,
                                ServerConnection connector,
                                String databaseName,
                                String collectionName,
                                DuplicateHandling duplicateHandling,
                                RetrievalListener listener) {
        // Passes false for dropping the collection and no connection manager. The source arguments
        // are blank because data comes from source.
        super(null, "","","",null,null,null,0,0,
                connector, databaseName, collectionName, false,
                duplicateHandling, listener, null);
        this.source = source;
    }

    /**
     * Package-private shortcut that builds the source from a file path.
     */
    JsonDocumentImporter(ServerConnection connector,
                         Path inputFile,
                         String databaseName,
                         String collectionName,
                         DuplicateHandling duplicateHandling,
                         RetrievalListener listener) {
        this(FileSourceFactory.forPath(inputFile),
             connector, databaseName, collectionName,
             duplicateHandling, listener);
    }

    /**
     * Takes duplicateHandling second, unlike the other constructors, and wraps the text in a
     * StringSource.
     */
    public JsonDocumentImporter(String json,
                                DuplicateHandling duplicateHandling,
                                ServerConnection connector,
                                String databaseName,
                                String collectionName,
                                RetrievalListener listener) {
        this(new StringSource(json), connector, databaseName, collectionName, duplicateHandling, listener);
    }

    @Override
    public void run() {
        started = true;
        finished = false;
        long bytesRead = 0;
        boolean interrupted = false;
        String[] errorMessage = new String[1];
        String chunk = "";
        // Reset so a repeated run starts counting from zero.
        processedCount = 0L;
        // This check is outside the try, so neither onFinalize nor any listener callback runs when
        // the connection fails.
        if (!connectTarget()) {
            Logger.debug("DocumentImporterJson: run finished");
            finished = true;
            return;
        }
        Logger.debug("Json import started: " + this);
        try {
            init();
            // The total is the size reported by the source.
            dbQuery.setTotal(totalCount);
            chunk = readChunk();
            int chunkIndex = 0;
            BasicDBObject obj;
            // End index of the last successful parse, or -1 after a failure.
            int bufferSize = -1;
            InputParseException err = null;
            boolean flush;
            // Position of the last parse failure, or -1 after a success. The same position twice
            // in a row means more input did not help.
            int prevBufferSize = -1;
            // Checked after init opened the reader, so the finally block still closes it.
            if (Strings.isNullOrEmpty(targetCollection)) {
                throw new IllegalArgumentException("Empty target collection name");
            }
            while (null != chunk) {
                obj = null;
                flush = false;
                // Each pass tries one document starting at chunkIndex, which stays 0 because every
                // step resets it.
                while (chunkIndex < chunk.length()) {
                    if (Thread.currentThread().isInterrupted() || finished) {
                        interrupted = true;
                        break;
                    }
                    obj = new BasicDBObject();
                    try {
                        // The pair gives the index where the parsed document ends and whether the
                        // object is ready to write.
                        Pair<Integer, Boolean> match = parser.parse(chunk, obj, chunkIndex, true);
                        bufferSize = match.getFirst();
                        flush = match.getSecond();
                        // Counts the whole current chunk as processed. The value is corrected to
                        // bytesRead once the chunk is trimmed.
                        processedCount = bytesRead + chunk.length();
                        prevBufferSize = -1;
                        err = null;
                    } catch (InputParseException e) {
                        // For example, a first failure at 120 appends the next chunk and retries.
                        // If that retry fails at 120 again, the text itself is wrong, not short,
                        // so the error is thrown.
                        if (e.getPosition() == prevBufferSize)
                            throw e;
                        err = e;
                        Logger.debug("let's try parsing one more time with a larger buffer");
                        bufferSize = -1;
                        prevBufferSize = e.getPosition();
                    }
                    if (bufferSize != -1) {
                        // The document reached the end of the chunk, so the whole chunk is
                        // consumed and a fresh one is read.
                        if (bufferSize >= chunk.length()) {
                            bytesRead += chunk.length();
                            chunk = readChunk();
                        } else {
                            // For example, a 1000-character chunk whose document ends at 300 adds
                            // 300 to bytesRead and keeps the last 700 characters.
                            bytesRead += bufferSize;
                            chunk = chunk.substring(bufferSize, chunk.length());
                        }
                        chunkIndex = 0;
                        processedCount = bytesRead;
                        // Leaves the inner loop so the outer loop can write this document before
                        // parsing the next one.
                        break;
                    } else {
                        // The object is cleared so the outer loop sees nothing was parsed, and
                        // more input is appended for a retry.
                        obj = null;
                        String sb = readChunk();
                        if (null != sb) {
                            // An empty read means end of input, so the loop ends with obj null.
                            if (sb.isEmpty()) {
                                break;
                            } else
                                chunk += sb;
                        } else
                            break;
                    }
                }
                // Only objects the parser flagged are written. An object without the flag is
                // dropped without error.
                if (null != obj && flush) {
                    // Passes null for the document, since only the parsed database object exists
                    // here.
                    if (!processDocument(null, obj, errorMessage)) {
                        listener.onFailed(dbQuery, errorMessage[0], false);
                        // The return still runs the finally block, which closes the reader.
                        return;
                    }
                    dbQuery.nextBatch();
                }
                // A null obj means end of input or an interrupt. A pending parse error, such as a
                // truncated last document, is thrown instead of ending quietly.
                if (null == obj) {
                    if (null != err)
                        throw err;
                    break;
                }
            }
            // Called even after an interrupt, before onAborted is chosen.
            if (!onSuccess(errorMessage)) {
                listener.onFailed(dbQuery, errorMessage[0], false);
                return;
            }
        } catch (InputParseException e) {
            // The position is absolute: characters consumed before this chunk plus the offset
            // inside it. The excerpt shows up to ten characters on each side.
            String msg = "JSON parse error at position " + (bytesRead + e.getPosition()) + ":\n" +
                    e.getMessage() + ":\n\n" +
                    chunk.substring(Math.max(0, e.getPosition() - 10), Math.min(chunk.length(), e.getPosition() + 10))
                    + "\n\nOnly complete JSON documents can be parsed.\nDid you maybe copy individual fields rather than only documents?";
            Logger.error(e, msg);
            // Only parse errors pass true as the third argument. Other failures pass false.
            listener.onFailed(dbQuery, msg, true);
            Logger.debug("DocumentImporterJson run finished: " + this);
            return;
        } catch (Exception e) {
            String msg = "Couldn't import documents:\n" + e.getMessage();
            Logger.error(e, msg);
            listener.onFailed(dbQuery, msg, false);
            Logger.debug("DocumentImporterJson run finished: " + this);
            return;
        } finally {
            // Runs on every exit, including the early returns after onFailed, and releases the reader.
            finished = true;
            // The finalization result is ignored, so a failure there is not reported.
            onFinalize(errorMessage);
        }
        if (interrupted) {
            listener.onAborted(dbQuery);
            Logger.debug("DocumentImporterJson run finished: " + this);
        } else {
            listener.onCompleted(dbQuery);
            Logger.debug("DocumentImporterJson run finished: " + this);
        }
    }

    protected void init() {
        // Taken from the source before reading begins, as the progress total.
        totalCount = source.getSize();
        processedCount = 0L;
        reader = new BufferedReader(source.getReader());
    }

    @Override
    protected boolean onFinalize(String[] errorMessage) {
        // Errors while closing are ignored, so the parent's finalization always runs.
        if (null != reader) {
            try {
                reader.close();
            } catch (Exception ignored) {
            }
        }
        return super.onFinalize(errorMessage);
    }

    /**
     * SneakyThrows lets the checked Exception leave without a declaration. run catches it as a
     * general failure.
     */
    @SneakyThrows
    protected String readChunk() {
        try {
            // May return fewer characters than the buffer holds, depending on the reader.
            int n = reader.read(buffer, 0, buffer.length);
            if (n > 0)
                return new String(buffer, 0, n);
            else
                return "";
        } catch (IOException e) {
            throw new Exception("Could not read from '" + source + "'\n" + e.getMessage());
        }
    }
}
