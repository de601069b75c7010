package unnamed;

import org.eclipse.swt.graphics.Image;

/**
 * One column of the document tree: the field name with its type icon, the value, or the type.
 */
public class FieldLabelProvider extends ValueTypeLabelProvider {
	public static final int NAME = 0;
	public static final int VALUE = 1;
	public static final int TYPE = 2;

	private static final DocumentConverter converter = new DocumentConverter();

	private final int column;

	public FieldLabelProvider(int column) {
		this.column = column;
	}

	@Override
	public String getText(Object element) {
		Container node = (Container) element;
		switch (column) {
			case NAME:
				return node.getName();
			case VALUE:
				return valueText(node);
			default:
				return String.valueOf(node.getType());
		}
	}

	@Override
	public Image getImage(Object element) {
		return column == NAME ? getTypeIcon(((Container) element).getType()) : null;
	}

	/**
	 * A value as the views show it: a document as "{ 3 fields }", an array as "[ 2 elements ]", any
	 * other value in shell form on one line.
	 */
	public static String valueText(Container node) {
		if (node instanceof ContainerFieldCopy) {
			return "{ " + CertificateUsageCodec.countLabel("field", node.getChildren().size()).toLowerCase() + " }";
		}
		if (node instanceof ArrayField) {
			return "[ " + CertificateUsageCodec.countLabel("element", node.getChildren().size()).toLowerCase() + " ]";
		}
		return converter.formatValue(node.getValue());
	}
}
