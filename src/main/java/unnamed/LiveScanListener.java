/*
 * Ends a live scan for every outcome. Completion reports not aborted, while abort and failure both
 * report aborted, and the error message is dropped. Each path sets the owner's scanFinished flag
 * before notifying the callback.
 */
package unnamed;

class LiveScanListener implements RetrievalListener {
        final LiveScanCallback liveCallback;
        final SchemaScannerMongoDB owner;

        LiveScanListener(SchemaScannerMongoDB owner, LiveScanCallback liveCallback) {
            this.owner = owner;
            this.liveCallback = liveCallback;
        }

        @Override
        public void onCompleted(DbQuery dbQuery) {
            finishScan(dbQuery, false);
        }

        @Override
        public void onAborted(DbQuery dbQuery) {
            finishScan(dbQuery, true);
        }

        @Override
        public void onFailed(DbQuery dbQuery, String errorMessage, boolean wasAborted) {
            finishScan(dbQuery, true);
        }

        private void finishScan(DbQuery dbQuery, boolean aborted) {
            owner.scanFinished = true;
            liveCallback.onScanFinished(aborted);
        }
    }
