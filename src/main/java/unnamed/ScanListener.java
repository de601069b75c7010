/*
 * Turns the documents gathered by a sample scan into a schema when the scan ends, whatever the
 * outcome. The schema is built from the DbQuery's stored result documents and named db.collName,
 * e.g. "shop.orders". It is passed to the callback with an aborted flag that is false only on
 * completion, and failure messages are dropped. owner.scanFinished is set before the callback
 * runs.
 */
package unnamed;

class ScanListener implements RetrievalListener {
        final boolean includeAll;
        final String db;
        final String collName;
        final ScanCallback callback;
        final SchemaScannerMongoDB owner;

        ScanListener(SchemaScannerMongoDB owner, boolean includeAll, String db, String collName, ScanCallback callback) {
            this.owner = owner;
            this.includeAll = includeAll;
            this.db = db;
            this.collName = collName;
            this.callback = callback;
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
            Document scheme = SchemaScanner.buildSchema(dbQuery.getResult().getDocuments(), includeAll);
            scheme.setName(db + "." + collName);
            callback.schemaScanDone(scheme, aborted);
        }
    }
