package unnamed;

import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Splits a request's script into commands, one per top-level statement, numbered from 1. A
 * statement that is only a chain {@code db.coll.find(...)} followed by cursor methods the driver
 * applies (MongoDocumentOperations.buildFindCursor) becomes a CollectionCommand, one that is only
 * {@code db.coll.aggregate(...)}, optionally followed by pretty(), an IntelliShellAggregateCommand;
 * the collection may also be written db["coll"] or db.getCollection("coll"). Their arguments must
 * be values written out (see ShellJsonParser); anything else is a ShellCommand. From the first
 * statement with an invalidating call on (see InvalidatingCallDetector), every command is a
 * ShellCommand marked as interpreted in the shell.
 */
public class CommandSplitter {

	private static final Set FIND_CURSOR_METHODS = ImmutableSet.of("_addSpecial", "addOption", "batchSize", "hint",
			"limit", "max", "maxTimeMS", "min", "pretty", "readPref", "showDiskLoc", "skip", "snapshot", "sort");

	private static final Set AGGREGATE_CURSOR_METHODS = ImmutableSet.of("pretty");

	private final InvalidatingCallDetector detector;
	private final ShellJsonParser jsonParser = new ShellJsonParser();

	public CommandSplitter(ShellExecutor executor, InvalidatingCallDetector detector) {
		this.detector = detector;
	}

	public List split(CommandRequest request) {
		return split(request, true);
	}

	/**
	 * @param detectInvalidatingCalls false to skip the search for invalidating calls.
	 */
	public List split(CommandRequest request, boolean detectInvalidatingCalls) {
		String source = request.getCommandText();
		ParserRuleContext tree = new CommandParser(source).parse().getParseTree();
		List commands = new ArrayList();
		boolean inShell = false;
		for (SourceElementContext element : tree.getRuleContexts(SourceElementContext.class)) {
			String text = textOf(element, source);
			int index = commands.size() + 1;
			if (detectInvalidatingCalls && !inShell)
				inShell = detector.containsInvalidatingCall(element);
			ShellCommand command = inShell ? null : pullOut(element, source, text, request, index);
			commands.add(command != null ? command : new ShellCommand(text, request, index, inShell));
		}
		return commands;
	}

	private PulledOutCommand pullOut(SourceElementContext element, String source, String text, CommandRequest request, int index) {
		int count = element.getChildCount();
		if (";".equals(element.getChild(count - 1).getText()))
			count--;
		if (count != 1 || !(element.getChild(0) instanceof MethodCallContext))
			return null;
		LinkedList<MethodCallContext> calls = new LinkedList<>();
		ParserRuleContext base = (ParserRuleContext) element.getChild(0);
		while (base instanceof MethodCallContext) {
			calls.addFirst((MethodCallContext) base);
			base = ((MethodCallContext) base).baseExpression();
		}
		try {
			Object collection;
			if (isDb(base) && "getCollection".equals(calls.getFirst().methodName().getText()))
				collection = toMethodCall(calls.removeFirst(), source).getArguments().get(0);
			else
				collection = collectionName(base, source);
			if (!(collection instanceof String) || calls.isEmpty())
				return null;
			String method = calls.getFirst().methodName().getText();
			Set cursorMethods = "find".equals(method) ? FIND_CURSOR_METHODS : "aggregate".equals(method) ? AGGREGATE_CURSOR_METHODS : null;
			if (cursorMethods == null)
				return null;
			for (MethodCallContext call : calls.subList(1, calls.size()))
				if (!cursorMethods.contains(call.methodName().getText()))
					return null;
			String name = (String) collection;
			toCollectionCall(name, calls, source); // arguments that are not values are left to the shell
			CommandFactory factory = () -> toCollectionCall(name, calls, source);
			return "find".equals(method) ? new CollectionCommand(factory, text, request, index) : new IntelliShellAggregateCommand(factory, text, request, index);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * The collection a member access on db names: db.coll, db.a.b ("a.b"), db["coll"]; else null.
	 */
	private Object collectionName(ParseTree ctx, String source) {
		if (ctx.getClass() != ParserRuleContext.class || ctx.getChildCount() < 2)
			return null;
		Object name;
		if (ctx.getChildCount() == 3 && ".".equals(ctx.getChild(1).getText()))
			name = ctx.getChild(2).getText();
		else if (ctx.getChildCount() == 2 && ctx.getChild(1).getChildCount() == 3 && "[".equals(ctx.getChild(1).getChild(0).getText()))
			name = jsonParser.parse(textOf((ParserRuleContext) ctx.getChild(1).getChild(1), source));
		else
			return null;
		if (!(name instanceof String) || isDb(ctx.getChild(0)))
			return name;
		Object parent = collectionName(ctx.getChild(0), source);
		return parent instanceof String ? parent + "." + name : null;
	}

	private CollectionCall toCollectionCall(String collection, List<MethodCallContext> calls, String source) {
		List methodCalls = new ArrayList();
		for (MethodCallContext call : calls)
			methodCalls.add(toMethodCall(call, source));
		return new CollectionCall(collection, methodCalls);
	}

	private MethodCall toMethodCall(MethodCallContext call, String source) {
		List arguments = new ArrayList();
		for (ParserRuleContext argument : ((ParserRuleContext) call.getChild(3)).getRuleContexts(ParserRuleContext.class))
			arguments.add(jsonParser.parse(textOf(argument, source)));
		return new MethodCall(call.methodName().getText(), arguments.toArray());
	}

	private static boolean isDb(ParseTree ctx) {
		return ctx instanceof IdentifierContext && "db".equals(ctx.getText());
	}

	private static String textOf(ParserRuleContext ctx, String source) {
		return source.substring(ctx.getStart().getStartIndex(), ctx.getStop().getStopIndex() + 1);
	}
}
