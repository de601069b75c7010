package unnamed;

/**
 * Every option starts false; each enable method only sets its option true and returns this for
 * chaining, nothing here clears one.
 */
public class OptionsBuilderA {
	public boolean optionA;
	public boolean optionB;
	public boolean optionC;
	public boolean optionD;
	public boolean optionE;
	public boolean optionF;
	public boolean optionG;
	public boolean optionH;
	public boolean optionI;

	public OptionsBuilderA enableOptionA() {
		optionA = true;
		return this;
	}

	public OptionsBuilderA enableOptionB() {
		optionB = true;
		return this;
	}

	public OptionsBuilderA enableOptionC() {
		optionC = true;
		return this;
	}

	public OptionsBuilderA enableOptionD() {
		optionD = true;
		return this;
	}

	public OptionsBuilderA enableOptionE() {
		optionE = true;
		return this;
	}

	public OptionsBuilderA enableOptionF() {
		optionF = true;
		return this;
	}

	public OptionsBuilderA enableOptionG() {
		optionG = true;
		return this;
	}

	public OptionsBuilderA enableOptionH() {
		optionH = true;
		return this;
	}

	public OptionsBuilderA enableOptionI() {
		optionI = true;
		return this;
	}
}
