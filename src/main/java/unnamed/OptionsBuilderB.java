package unnamed;

/**
 * flagA and flagK start true, the rest false; enable methods only set a flag true and return this,
 * and flagA has no setter.
 */
public class OptionsBuilderB {
	public boolean flagA = true;
	public boolean flagB;
	public boolean flagC;
	public boolean flagD;
	public boolean flagE;
	public boolean flagF;
	public boolean flagG;
	public boolean flagH;
	public boolean flagI;
	public boolean flagJ;
	public boolean flagK = true;

	public OptionsBuilderB enableFlagB() {
		flagB = true;
		return this;
	}

	public OptionsBuilderB enableFlagC() {
		flagC = true;
		return this;
	}

	public OptionsBuilderB enableFlagD() {
		flagD = true;
		return this;
	}

	public OptionsBuilderB enableFlagE() {
		flagE = true;
		return this;
	}

	public OptionsBuilderB enableFlagF() {
		flagF = true;
		return this;
	}

	public OptionsBuilderB enableFlagG() {
		flagG = true;
		return this;
	}

	public OptionsBuilderB enableFlagH() {
		flagH = true;
		return this;
	}

	public OptionsBuilderB enableFlagI() {
		flagI = true;
		return this;
	}

	public OptionsBuilderB enableFlagJ() {
		flagJ = true;
		return this;
	}

	public OptionsBuilderB enableFlagK() {
		flagK = true;
		return this;
	}
}
