package unnamed;

import java.util.List;

/**
 * A collection name with the chain of method calls made on it, e.g. find(...).sort(...).limit(...).
 */
public class CollectionCall {

	private final String collectionName;
	private final List methodCalls;

	public CollectionCall(String collectionName, List methodCalls) {
		this.collectionName = collectionName;
		this.methodCalls = methodCalls;
	}

	public String getCollectionName() {
		return collectionName;
	}

	public List getMethodCalls() {
		return methodCalls;
	}

	public List getCalls() {
		return methodCalls;
	}

	@Override
	public String toString() {
		return "CollectionCall{collectionName='" + collectionName + "', methodCalls=" + methodCalls + '}';
	}
}
