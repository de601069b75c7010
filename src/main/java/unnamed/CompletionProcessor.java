/*
 * Extends the Eclipse content-assist processor with access to a CompletionContext.
 */
package unnamed;

import org.eclipse.jface.text.contentassist.IContentAssistProcessor;

public interface CompletionProcessor extends IContentAssistProcessor {
    CompletionContext getCompletionContext();
}
