package unnamed;

import java.util.function.Function;

/**
 * Hands the outcome of an update or removal to the caller's functions: the number of documents on
 * success, the error message on failure.
 */
class UpdateDocumentsCallback extends AsyncCallback {
	final Function onSuccess;
	final Function onError;

	UpdateDocumentsCallback(MongoDocumentOperations owner, Function onSuccess, Function onError) {
		this.onSuccess = onSuccess;
		this.onError = onError;
	}

	@Override
	public void run() {
		if (hasError()) {
			if (onError != null) {
				onError.apply(errorMessage);
			}
		} else if (onSuccess != null) {
			onSuccess.apply(progress);
		}
	}
}
