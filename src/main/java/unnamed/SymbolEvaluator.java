/*
 * Converts BSON Symbol values to and from text. Input text is unescaped before it becomes a
 * Symbol, and output is escaped with the JSON string escaper, so the text side is escaped in both
 * directions.
 */
package unnamed;

import org.bson.types.Symbol;

public class SymbolEvaluator extends ValueConverter {
	
	private static StringUnescaper symbolGenerator = new StringUnescaper();
	
	public Symbol toSymbol(String str) {
		return new Symbol(symbolGenerator.unescape(str));
	}
	
	public String escapeSymbol(Symbol symbol) {
		return JsonEscapers.STRING_ESCAPER.escape(symbol.toString());
	}

	@Override
	public String format(Object value) {
		return escapeSymbol((Symbol) value);
	}

	@Override
	public Object getValue(String input) {
		return toSymbol(input);
	}

}
