package unnamed;

import java.util.List;

/**
 * The actions a document view triggers from its keys, menus and in-place editors.
 */
public interface TreeActionHandler {
	void onDocumentEditFinished(boolean canceled);

	void onValueEditFinished(boolean canceled);

	void insertDocument();

	void deleteDocuments();

	void editDocument();

	void duplicateDocument();

	void pasteDocuments();

	void removeField();

	void editValue();

	void clearValue();

	void moveFieldUp();

	void moveFieldDown();

	void refresh();

	void reloadDocument();

	void expandAll();

	void collapseAll();

	void openDocumentInEditor();

	void insertField(Container parent, List<Container> newContainers, int index, String prefix, BsonType type, Object value,
			ResultScope outsideRange);

	void renameField(Container scope, String name);

	void updateValue(Container scope, BsonType type, Object value);

	void selectionChanged();
}
