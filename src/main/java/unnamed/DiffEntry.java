/*
 * Holds one comparison row: its kind, the fixed source and target collection references, and the
 * value found on each side. The kind and both values can be replaced later. The describe methods
 * format one side as database.collection/value, and a missing value prints as null.
 */
package unnamed;

public class DiffEntry {

	private SideFilter diffType;
	private final CollectionRef sourceRef;
	private final CollectionRef targetRef;
	private Object sourceValue;
	private Object targetValue;

	public DiffEntry(SideFilter type, CollectionRef source, CollectionRef target, Object sourceValue, Object targetValue) {
		diffType=type;
		sourceRef=source;
		targetRef=target;
		this.sourceValue=sourceValue;
		this.targetValue=targetValue;
	}

	public SideFilter getDiffType(){
		return diffType;
	}
	public void setDiffType(SideFilter diffType){
		this.diffType=diffType;
	}

	public CollectionRef getSourceRef() {
		return sourceRef;
	}

	public CollectionRef getTargetRef() {
		return targetRef;
	}

	public Object getSourceValue() {
		return sourceValue;
	}

	public Object getTargetValue(){
		return targetValue;
	}
	public void setSourceValue(Object value){
		sourceValue=value;
	}
	public void setTargetValue(Object value){
		targetValue=value;
	}

	/**
	 * For example, database db, collection users and value 7 give db.users/7.
	 */
	public String describeSource(){
		return getSourceRef().getDatabaseName()+"."+getSourceRef().getCollectionName()+"/"+sourceValue;
	}

	public String describeTarget(){
		return getTargetRef().getDatabaseName()+"."+getTargetRef().getCollectionName()+"/"+targetValue;
	}
}
