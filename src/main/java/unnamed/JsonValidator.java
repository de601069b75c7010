/*
 * Checks that a stream of text is a sequence of complete JSON documents, without keeping them.
 * Subclasses supply text through readChunk and release their resources in dispose. validate parses
 * one document from the start of the chunk, drops the parsed text, and appends more input when a
 * parse fails. It gives up after two failures at the same position. offset and totalSize are
 * public progress values read by the task, and documentCount counts parsed documents. A failure
 * stores a message with the position and nearby text, then rethrows.
 */
package unnamed;

import com.google.common.base.Strings;
import com.mongodb.BasicDBObject;

import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

public abstract class JsonValidator {
    private final JsonParser parser = new JsonParser();
    /**
     * Characters consumed by parsed documents, updated after each one.
     */
    public long offset = 0l;
    public long totalSize = 0L;

    public int getDocumentCount() {
        return documentCount;
    }

    private int documentCount = 0;
    /**
     * Empty until validate fails. Then it holds the message built in the catch blocks.
     */
    private String errorMessage = "";

    public boolean isInterrupted() {
        return cancelFlag.get();
    }

    public void setCancelFlag(AtomicBoolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    /**
     * Replaced through setCancelFlag, so an outside flag can stop validate between documents.
     */
    private AtomicBoolean cancelFlag = new AtomicBoolean(false);

    /**
     * An empty string means no more input. validate treats null the same way when it occurs at the
     * top of the loop.
     */
    protected abstract String readChunk();

    public String getErrorMessage() {
        return errorMessage;
    }

    public abstract boolean dispose();

    @SneakyThrows
    public void validate() {
        String chunk = "";
        // Reset on entry, so a cancel set before validate is called has no effect.
        cancelFlag.set(false);
        int chunkIndex = 0;
        int bufferSize = -1;
        InputParseException err = null;
        int prevBufferSize = -1;
        long bytesRead = 0l;
        offset = 0l;
        try {
            chunk = readChunk();
            while (null != chunk) {
                BasicDBObject obj = null;
                while (chunkIndex < chunk.length()) {
                    if (Thread.currentThread().isInterrupted() || cancelFlag.get()) {
                        // An interrupt is recorded as a cancel, so callers see it through the
                        // shared flag.
                        cancelFlag.set(true);
                        break;
                    }
                    obj = new BasicDBObject();
                    try {
                        // Only the end index is used. The parsed object is thrown away.
                        Pair<Integer, Boolean> match = parser.parse(chunk, obj, chunkIndex, true);
                        bufferSize = match.getFirst();
                        prevBufferSize = -1;
                        err = null;
                    } catch (InputParseException e) {
                        // For example, a failure at 80 sets prevBufferSize to 80 and appends more
                        // text. A second failure at 80 means the input is wrong, not short, so it
                        // is thrown.
                        if (e.getPosition() == prevBufferSize)
                            throw e;
                        err = e;
                        Logger.debug("let's try parsing one more time with a larger buffer");
                        bufferSize = -1;
                        prevBufferSize = e.getPosition();
                    }

                    if (bufferSize != -1) {
                        // The document reached the end of the chunk, so the next chunk replaces
                        // it.
                        if (bufferSize >= chunk.length()) {
                            bytesRead += chunk.length();
                            chunk = readChunk();
                        } else {
                            // For example, a 500-character chunk whose document ends at 200 keeps
                            // the last 300 characters and adds 200 to bytesRead.
                            bytesRead += bufferSize;
                            chunk = chunk.substring(bufferSize, chunk.length());
                        }
                        chunkIndex = 0;
                        offset = bytesRead;

                        break;
                    } else {
                        // Cleared so the outer loop knows no document was parsed this pass.
                        obj = null;
                        String sb = readChunk();
                        if (null != sb) {
                            // An empty read means end of input, which ends the inner loop with obj
                            // null.
                            if (sb.isEmpty()) {
                                break;
                            } else
                                chunk += sb;
                        } else
                            break;
                    }

                }
                // Counts one document for each successful parse.
                if (null != obj) {
                    documentCount++;
                }
                // A null obj ends validation. A pending parse error, such as a truncated last
                // document, is thrown instead.
                if (null == obj) {
                    if (null != err)
                        throw err;
                    break;
                }
            }
        } catch (InputParseException e) {
            // The position is absolute, counting characters before the chunk. The excerpt covers
            // up to ten characters on each side.
            errorMessage = "JSON parse error at position " + (bytesRead + e.getPosition()) + ":\n" +
                    e.getMessage() + ":\n\n" +
                    chunk.substring(Math.max(0, e.getPosition() - 10), Math.min(chunk.length(), e.getPosition() + 10))
                    + "\n\nOnly complete JSON documents can be parsed.\nDid you maybe copy individual fields rather than only documents?";
            Logger.debug("JsonValidator: validate finished");
            // Rethrown after the message is stored, so the caller sees the failure and can read
            // getErrorMessage.
            throw e;
        } catch (Exception e) {
            // Any other exception gets a general message that includes its own text, and is also
            // rethrown.
            String msg = "Couldn't import documents:\n" + e.getMessage();
            errorMessage = msg;
            Logger.error(e, msg);
            Logger.debug("JsonValidator: validate finished");
            throw e;
        }

    }

}
