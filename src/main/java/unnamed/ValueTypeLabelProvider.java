/*
 * Loads one shared image per value type when the class initializes and maps a BsonType to its
 * image. The images are static, so every label provider subclass shares the same instances. Object
 * and document share an icon, and the generic number type has its own. An unspecified array
 * element gets no icon, and any unlisted type falls back to the generic one.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Base class for all label providers dealing with different data types.
 *
 */
public abstract class ValueTypeLabelProvider extends ColumnLabelProvider {


	/**
	 * Taken from the connection icon set, while every type icon below comes from the 12-pixel type
	 * icon set.
	 */
	protected static Image collectionIcon = null;

	protected static Image objectIcon = null;
	protected static Image arrayIcon = null;
	protected static Image otherIcon = null;
	protected static Image spareIcon = null;

	protected static Image binaryIcon = null;
	protected static Image boolIcon = null;
	protected static Image codeIcon = null;
	protected static Image codeWithScopeIcon = null;
	protected static Image dateIcon = null;
	protected static Image objectIdIcon = null;
	protected static Image numberIcon = null;
	protected static Image int32Icon = null;
	protected static Image int64Icon = null;
	protected static Image decimalIcon = null;
	protected static Image refIcon = null;
	protected static Image stringIcon = null;
	protected static Image symbolIcon = null;
	protected static Image timeIcon = null;
	protected static Image regexIcon = null;
	protected static Image minKeyIcon = null;
	protected static Image maxKeyIcon = null;

	static {
		// Runs once, on first initialization of the class, so every later getTypeIcon call returns
		// these same Image objects.
		collectionIcon = ImageLoader
				.getImage("/t3/utils/fc/connection/16x16/collection.png");

		otherIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-other-12.png");
		objectIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-object-12.png");
		arrayIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-array-12.png");

		binaryIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-binary-12.png");
		boolIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-bool-12.png");
		codeIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-code-12.png");
		codeWithScopeIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-code-plus-12.png");
		dateIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-date-12.png");
		objectIdIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-id-12.png");
		numberIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-number-12.png");
		int32Icon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-int32-12.png");
		int64Icon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-int64-12.png");
		decimalIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-dec128-12.png");
		refIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-ref-12.png");
		stringIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-string-12.png");
		symbolIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-symbol-12.png");
		timeIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-time-12.png");
		regexIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-regex-12.png");
		minKeyIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-minkey-12.png");
		maxKeyIcon = ImageLoader
				.getImage("/t3/utils/type-icons/tree-type-maxkey-12.png");
	}


	/**
	 * Returns an icon for the given type.
	 * @param type the value type
	 * @return the type icon
	 */
	public static Image getTypeIcon(BsonType type) {
		// A null type throws NullPointerException here, because a Java switch on an enum
		// dereferences its argument.
		switch (type) {
			case COLLECTION:
				return collectionIcon;
			// OBJECT falls through to DOCUMENT, so both show the same object icon.
			case OBJECT:
			case DOCUMENT:
				return objectIcon;
			case ARRAY:
				return arrayIcon;
			case BOOLEAN:
				return boolIcon;
			case BINARY:
				return binaryIcon;
			case CODE:
				return codeIcon;
			case CODE_WITH_SCOPE:
				return codeWithScopeIcon;
			case DATE:
				return dateIcon;
			case OBJECT_ID:
				return objectIdIcon;
			// NUMBER_INT, NUMBER_LONG and NUMBER_DECIMAL get width-specific icons, while the plain
			// NUMBER type gets the generic number icon.
			case NUMBER_INT:
				return int32Icon;
			case NUMBER_LONG:
				return int64Icon;
			case NUMBER_DECIMAL:
				return decimalIcon;
			case NUMBER:
				return numberIcon;
			case DBREF:
				return refIcon;
			case STRING:
				return stringIcon;
			case SYMBOL:
				return symbolIcon;
			case TIMESTAMP:
				return timeIcon;
			case REGEX:
				return regexIcon;
			case MIN_KEY:
				return minKeyIcon;
			case MAX_KEY:
				return maxKeyIcon;
			// Returns no image at all, unlike the fallback below, so callers must accept a null
			// icon for this type.
			case UNSPECIFIED_ARRAY_ELEMENT:
				return null;
			// Any type without a case, such as NULL, gets the generic other icon.
			default:
				return otherIcon;
		}
	}
}
