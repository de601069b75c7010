/*
 * Second feature-flag set used the same way: chain calls such as new
 * OptionsBuilderB().enableSql().enableExport(), then read the public fields, here sqlEnabled and
 * exportEnabled true alongside the defaults.
 */
package unnamed;

/**
 * connectEnabled and compareEnabled start true, the rest false; enable methods only set a flag
 * true and return this, and connectEnabled has no setter.
 */
public class OptionsBuilderB {
	/**
	 * Fields are public and non-final, so outside code can still assign false to any flag,
	 * including the two defaults; the methods themselves never do.
	 */
	public boolean connectEnabled = true;
	public boolean intelliShellEnabled;
	public boolean sqlEnabled;
	public boolean aggregateEnabled;
	public boolean mapReduceEnabled;
	public boolean exportEnabled;
	public boolean importEnabled;
	public boolean usersEnabled;
	public boolean rolesEnabled;
	public boolean schemaEnabled;
	public boolean compareEnabled = true;

	public OptionsBuilderB enableIntelliShell() {
		intelliShellEnabled = true;
		return this;
	}

	public OptionsBuilderB enableSql() {
		sqlEnabled = true;
		return this;
	}

	public OptionsBuilderB enableAggregate() {
		aggregateEnabled = true;
		return this;
	}

	public OptionsBuilderB enableMapReduce() {
		mapReduceEnabled = true;
		return this;
	}

	public OptionsBuilderB enableExport() {
		exportEnabled = true;
		return this;
	}

	public OptionsBuilderB enableImport() {
		importEnabled = true;
		return this;
	}

	public OptionsBuilderB enableUsers() {
		usersEnabled = true;
		return this;
	}

	public OptionsBuilderB enableRoles() {
		rolesEnabled = true;
		return this;
	}

	public OptionsBuilderB enableSchema() {
		schemaEnabled = true;
		return this;
	}

	public OptionsBuilderB enableCompare() {
		compareEnabled = true;
		return this;
	}
}
