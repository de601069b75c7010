package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * One call of a chain, with its arguments as values (documents, lists, numbers, strings...).
 */
public class MethodCall {

	private final String methodName;
	private final List arguments;

	public MethodCall(String methodName, Object... arguments) {
		this.methodName = methodName;
		this.arguments = Arrays.asList(arguments);
	}

	public String getMethodName() {
		return methodName;
	}

	public List getArguments() {
		return arguments;
	}

	@Override
	public String toString() {
		return methodName + arguments;
	}
}
