package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;


/**
 * Select core: the base of its labelled alternatives {@link SelectCoreContext} and
 * {@link SingleTableSelectContext}.
 */
public class SelectItemContext extends ParserRuleContext {
	public SelectItemContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
}
