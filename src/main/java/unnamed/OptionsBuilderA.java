/*
 * Mutable set of feature flags that all start false; each enable method sets one flag true and
 * returns this so calls chain, and callers then read the public fields directly.
 */
package unnamed;

public class OptionsBuilderA {
	/**
	 * No method here resets a flag, so chaining can only add features, and repeating an enable
	 * call changes nothing.
	 */
	public boolean aggregateEnabled;
	public boolean intelliShellEnabled;
	public boolean sqlEnabled;
	public boolean mapReduceEnabled;
	public boolean exportEnabled;
	public boolean importEnabled;
	public boolean statsEnabled;
	public boolean scriptsEnabled;
	public boolean schemaEnabled;

	public OptionsBuilderA enableAggregate() {
		aggregateEnabled = true;
		return this;
	}

	public OptionsBuilderA enableIntelliShell() {
		intelliShellEnabled = true;
		return this;
	}

	public OptionsBuilderA enableSql() {
		sqlEnabled = true;
		return this;
	}

	public OptionsBuilderA enableMapReduce() {
		mapReduceEnabled = true;
		return this;
	}

	public OptionsBuilderA enableExport() {
		exportEnabled = true;
		return this;
	}

	public OptionsBuilderA enableImport() {
		importEnabled = true;
		return this;
	}

	public OptionsBuilderA enableStats() {
		statsEnabled = true;
		return this;
	}

	public OptionsBuilderA enableScripts() {
		scriptsEnabled = true;
		return this;
	}

	public OptionsBuilderA enableSchema() {
		schemaEnabled = true;
		return this;
	}
}
