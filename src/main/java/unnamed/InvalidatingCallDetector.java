package unnamed;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.pmw.tinylog.Logger;

/**
 * Analyzes a parse tree to see if the script there contains any calls that may invalidate the client-side
 * script context.
 */
public class InvalidatingCallDetector extends MongoScriptListener {

    // Shell functions that will invalidate contexts.
    private static final Set CONNECTIONFUNCTIONS = ImmutableSet.of(
            "connect", "Mongo"
    );

    // db methods that can potentially invalidate the current script context.
    private static final Set INVALIDATINGDBMETHODS = ImmutableSet.of(
            "auth", "changeUserPassword", "eval", "logout", "runCommand", "updateUser"
    );

    /**
     * Reset at the start of each walk, so one instance can check trees one after another, but not
     * concurrently.
     */
    private boolean invalidated;

    /**
     * Determines if the parse tree contains a script element that may invalidate the client-side script context for any
     * future commands.
     *
     * @param tree The parse tree for the script in question.
     * @return True if this tree contains an invalidating call.
     */
    public boolean containsInvalidatingCall(final ParseTree tree) {
        invalidated = false;
        ParseTreeWalker.DEFAULT.walk(this, tree);
        return invalidated;
    }

    @Override
    public void visitFreeCall(final FunctionCallContext ctx) {
        // Only calls on a bare identifier match, such as connect(...) or Mongo(...).
        if (ctx.baseExpression() instanceof IdentifierContext) {
            final IdentifierContext baseSymbol = (IdentifierContext) (ctx.baseExpression());
            if (CONNECTIONFUNCTIONS.contains(baseSymbol.getText())) {
                Logger.debug("'" + ctx.baseExpression().getText() + "' is an invalidating free call.");
                this.invalidated = true;
            }
        }
    }

    @Override
    public void visitMethodCall(final MethodCallContext ctx) {
        if (ctx.methodName() != null) {
            final String method = ctx.methodName().getText();

            // setReadPref counts on any receiver, not only db.
            if ("setReadPref".equals(method)) {
                Logger.debug("'" + ctx.getText() + "' is a potentially invalidating call to setReadPref.");
                this.invalidated = true;
            } else if (ctx.baseExpression() instanceof IdentifierContext) {
                final String baseSymbol = ((IdentifierContext) ctx.baseExpression()).getText();

                if ("sh".equals(baseSymbol) && "_adminCommand".equals(method)) {
                    Logger.debug("'" + ctx.getText() + "' is a potentially invalidating call to sh._adminCommand.");
                    this.invalidated = true;
                } else if ("db".equals(baseSymbol) && INVALIDATINGDBMETHODS.contains(method)) {
                    Logger.debug("'" + ctx.getText() + "' is a potentially invalidating db method call.");
                    this.invalidated = true;
                }
            }
        }
    }
}
