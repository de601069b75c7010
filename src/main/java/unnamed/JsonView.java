package unnamed;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The JSON view of a result: the documents in shell form, indented, one after the other.
 */
public class JsonView extends Composite {
	private final JsonEditor editor;

	public JsonView(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		editor = new JsonEditor(this, SWT.NONE, SWT.READ_ONLY);
	}

	public JsonEditor getEditor() {
		return editor;
	}

	public void setDocuments(List<Document> documents) {
		StringBuilder text = new StringBuilder();
		SerializerRegistry writer = new SerializerRegistry(false, true);
		for (Document document : documents) {
			text.append(writer.serialize(document)).append('\n');
		}
		editor.setText(text.toString());
	}
}
