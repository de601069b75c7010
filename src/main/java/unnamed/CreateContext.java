/*
 * A parse-tree node for rule index 44 that exposes its children by fixed token types and child
 * rule types, and sends listener and visitor calls to create-specific handlers. Single getters
 * return the first match or null. List getters return every match in source order, possibly empty.
 * Indexed getters return the i-th match of that type, or null when i is past the end. Which getter
 * to use follows from the declared return type, since several return a rule type other than their
 * name suggests.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class CreateContext extends ParserRuleContext {
    /**
     * Returns the first terminal of token type 117, or null when it is absent.
     */
    public TerminalNode getToken117() {
        return getToken(117, 0);
    }

    /**
     * Returns the first ColumnDefContext child, or null if there is none.
     */
    public ColumnDefContext getTableName() {
        return (ColumnDefContext) getRuleContext(ColumnDefContext.class, 0);
    }

    /**
     * Returns every PrimaryContext child in source order; an empty list means none were parsed.
     */
    public List<PrimaryContext> getColumnDefs() {
        return getRuleContexts(PrimaryContext.class);
    }

    /**
     * Here i counts PrimaryContext children only, not all children; e.g. with children [token,
     * Primary, token, Primary], i = 1 returns the second PrimaryContext.
     */
    public PrimaryContext getColumnDef(int i) {
        return (PrimaryContext) getRuleContext(PrimaryContext.class,i);
    }

    public TerminalNode getToken57() {
        return getToken(57, 0);
    }

    /**
     * List getters such as this return all terminals of the type in order, and an empty list when
     * the node has none; the paired indexed getter returns null past the end.
     */
    public List<TerminalNode> getTokens107() {
        return getTokens(107);
    }

    public TerminalNode getToken107(int i) {
        return getToken(107, i);
    }

    public List<TerminalNode> getTokens99() {
        return getTokens(99);
    }

    public TerminalNode getToken99(int i) {
        return getToken(99, i);
    }

    /**
     * Returns every StatementItemContext child in order, and an empty list when there are none.
     */
    public List<StatementItemContext> getConstraints() {
        return getRuleContexts(StatementItemContext.class);
    }

    /**
     * The index counts StatementItemContext children only; an index out of range gives null.
     */
    public StatementItemContext getConstraint(int i) {
        return (StatementItemContext) getRuleContext(StatementItemContext.class,i);
    }

    public List<TerminalNode> getTokens59() {
        return getTokens(59);
    }

    public TerminalNode getToken59(int i) {
        return getToken(59, i);
    }

    public List<TerminalNode> getTokens139() {
        return getTokens(139);
    }

    public TerminalNode getToken139(int i) {
        return getToken(139, i);
    }

    public TerminalNode getToken102() {
        return getToken(102, 0);
    }

    public TerminalNode getToken86() {
        return getToken(86, 0);
    }

    public TerminalNode getToken58() {
        return getToken(58, 0);
    }

    public TerminalNode getToken82() {
        return getToken(82, 0);
    }

    public List<TerminalNode> getTokens129() {
        return getTokens(129);
    }

    public TerminalNode getToken129(int i) {
        return getToken(129, i);
    }

    public List<TerminalNode> getTokens104() {
        return getTokens(104);
    }

    public TerminalNode getToken104(int i) {
        return getToken(104, i);
    }

    public List<TerminalNode> getTokens56() {
        return getTokens(56);
    }

    public TerminalNode getToken56(int i) {
        return getToken(56, i);
    }

    public List<TerminalNode> getTokens41() {
        return getTokens(41);
    }

    public TerminalNode getToken41(int i) {
        return getToken(41, i);
    }

    public List<TerminalNode> getTokens123() {
        return getTokens(123);
    }

    public TerminalNode getToken123(int i) {
        return getToken(123, i);
    }

    public List<TerminalNode> getTokens101() {
        return getTokens(101);
    }

    public TerminalNode getToken101(int i) {
        return getToken(101, i);
    }

    public List<TerminalNode> getTokens26() {
        return getTokens(26);
    }

    public TerminalNode getToken26(int i) {
        return getToken(26, i);
    }

    /**
     * The new node starts with the given parent and invoking state, and no children of its own.
     */
    public CreateContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    /**
     * Fixed rule number 44 identifies this node's rule to ANTLR tooling, for example when printing
     * the tree.
     */
    public int getRuleIndex() {
        return 44;
    }

    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).enterCreate(this);
        }

    }

    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof RuleListener) {
            ((RuleListener) listener).exitCreate(this);
        }

    }

    /**
     * Visitors other than RuleVisitor2 fall back to visitChildren, so they see this node only
     * through its children.
     */
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof RuleVisitor2) {
            return ((RuleVisitor2<? extends T>) visitor).visitCreateNode(this);
        } else {
            return visitor.visitChildren(this);
        }
    }
}
