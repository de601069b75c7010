/*
 * Adapter that reacts to a collection selection by opening one closable tab per comparison config
 * in the owner's tab folder, each holding a RelationshipPanel. The connection manager and
 * connection requests are taken from the owner window, while the tool context is the one given at
 * construction. Each panel receives this adapter, so it can call back into these methods.
 */
package unnamed;

import java.util.List;

class RelationshipTabFiller extends BaseTabAdapter {
    final ToolContext context;
    final AppWindow owner;

    RelationshipTabFiller(AppWindow owner, ToolContext context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public ConnectionManager getConnectionManager() {
        return owner.connectionAdapter.getConnectionManager();
    }

    @Override
    public ToolContext getToolContext() {
        return context;
    }

    @Override
    public void onCollectionSelected(CollectionInfo collectionInfo) {
        // A null selection is ignored, so nothing is tracked and no tab opens.
        if (collectionInfo == null) {
            return;
        }
        EditTracker.INSTANCE.track(collectionInfo);
        List<ComparisonConfig> configs = collectionInfo.getComparisonConfigs();
        // An empty config list tracks the collection but opens no tab.
        for (final ComparisonConfig config : configs) {
            // Each config gets a fresh container from the tab folder, and the panel is built
            // inside it before the tab is added.
            ComponentContainer tabContent = owner.tabFolder.getContainer();
            final RelationshipPanel relPanel = new RelationshipPanel(tabContent, config, collectionInfo.getFullName(), collectionInfo.getSourceInfo(), collectionInfo.getTargetInfo(), RelationshipTabFiller.this);
            final ClosableTab tabItem = owner.tabFolder.addTab(tabContent, 0);
            tabItem.setShowClose(true);
            String collectionName1 = config.getSource().getCollectionName();
            String collectionName2 = config.getTarget().getCollectionName();
            // The title joins the source and target collection names with a right arrow, for
            // example orders→orders_copy.
            String text = collectionName1 + "\u2192" + collectionName2;
            tabItem.setText(text);
            tabItem.setControl(relPanel);
            // showTab is called once per config, so with several configs the tab for the last
            // config is shown last.
            owner.tabFolder.showTab(tabItem);
        }
    }

    @Override
    public void requestConnection() {
        owner.showConnectDialog(owner.getShell());
    }
}
