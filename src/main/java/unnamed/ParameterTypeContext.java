/*
 * A parse-tree node for rule index 80 that wraps one type name and sends listener and visitor
 * calls to parameter-type handlers.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ParameterTypeContext extends ParserRuleContext {
    /**
     * Returns the first TypeNameContext child, or null when the node has none.
     */
    public TypeNameContext getType() {
        return (TypeNameContext) getRuleContext(TypeNameContext.class,0);
    }

    public ParameterTypeContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    public int getRuleIndex() {
        return 80;
    }

    /**
     * A listener that is not a RuleListener gets no callback, either here or on exit.
     */
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).enterParameterType(this);
        }

    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).exitParameterType(this);
        }

    }

    /**
     * Visitors other than RuleVisitor2 simply visit the children, which reaches the type name
     * directly.
     */
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof RuleVisitor2) {
            return ((RuleVisitor2<? extends T>) visitor).visitParameterTypeNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
