/*
 * Gives an empty enter and exit method for each context type of that grammar, so an implementer
 * overrides only the pairs it needs and the rest do nothing. The four methods of ParseTreeListener
 * itself (visitTerminal, visitErrorNode, enterEveryRule, exitEveryRule) get no body here and must
 * still be written by each implementer.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * Listener of the grammar whose contexts {@link RuleVisitor} visits: entry and exit of each
 * context. Nothing is done unless a listener overrides the method.
 */
public interface GrammarListener extends ParseTreeListener {
	default void enterAssign(AssignContext ctx) { }
	default void exitAssign(AssignContext ctx) { }

	default void enterDecl(DeclContext ctx) { }
	default void exitDecl(DeclContext ctx) { }

	default void enterGroup(GroupContext ctx) { }
	default void exitGroup(GroupContext ctx) { }

	default void enterItem(ItemContext ctx) { }
	default void exitItem(ItemContext ctx) { }

	default void enterItemList(ItemListContext ctx) { }
	default void exitItemList(ItemListContext ctx) { }

	default void enterList(ListContext ctx) { }
	default void exitList(ListContext ctx) { }

	default void enterNegation(NegationContext ctx) { }
	default void exitNegation(NegationContext ctx) { }

	default void enterOption(OptionContext ctx) { }
	default void exitOption(OptionContext ctx) { }

	default void enterPair(PairContext ctx) { }
	default void exitPair(PairContext ctx) { }

	default void enterPrefix(PrefixContext ctx) { }
	default void exitPrefix(PrefixContext ctx) { }

	/**
	 * RuleBlock, RuleGroup and RuleRef are also the contexts GrammarVisitor handles, so those
	 * trees can be walked with either interface.
	 */
	default void enterRuleBlock(RuleBlockContext ctx) { }
	default void exitRuleBlock(RuleBlockContext ctx) { }

	default void enterRuleGroup(RuleGroupContext ctx) { }
	default void exitRuleGroup(RuleGroupContext ctx) { }

	default void enterRuleRef(RuleRefContext ctx) { }
	default void exitRuleRef(RuleRefContext ctx) { }

	default void enterWrapper(WrapperContext ctx) { }
	default void exitWrapper(WrapperContext ctx) { }
}
