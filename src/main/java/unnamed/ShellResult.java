/*
 * Holds the outcome of running shell text: the raw output, whether all commands ran in the shell,
 * the result parts and an optional process text. Parts are kept in a private LinkedList copy, so
 * later changes to the caller's list do not reach it. prependParts inserts new parts before the
 * existing ones, and groupPartsByClass indexes the parts by runtime class.
 */
package unnamed;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableMultimap.Builder;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ShellResult {

	private final ShellOutput shellOutput;
	private final boolean allCommandsInterpretedInShell;
	private final List parts;
	private final String processText;

	public ShellResult(ShellOutput shellOutput, boolean allCommandsInterpretedInShell) {
		this(shellOutput, allCommandsInterpretedInShell, new LinkedList());
	}

	public ShellResult(ShellOutput shellOutput, boolean allCommandsInterpretedInShell, List parts) {
		// The list is copied here and again in the main constructor; processText stays null.
		this(shellOutput, allCommandsInterpretedInShell, new LinkedList(parts), null);
	}

	public ShellResult(ShellOutput shellOutput, boolean allCommandsInterpretedInShell, List parts, String processText) {
		this.shellOutput = shellOutput;
		this.allCommandsInterpretedInShell = allCommandsInterpretedInShell;
		this.parts = new LinkedList(parts);
		this.processText = processText;
	}

	public ShellOutput getShellOutput() {
		return shellOutput;
	}

	public boolean isAllCommandsInterpretedInShell() {
		return allCommandsInterpretedInShell;
	}

	/**
	 * Returns the internal list itself, so callers can change the stored parts.
	 */
	public List getParts() {
		return parts;
	}
	/**
	 * Builds an immutable multimap keyed by each part's exact class, keeping part order within
	 * each key. A part that is not a ResultPart throws ClassCastException.
	 */
	public Multimap groupPartsByClass(){
		Builder builder = ImmutableMultimap.builder();
		for (Object part : getParts()) {
			ResultPart resultPart = (ResultPart)part;
			builder.put(resultPart.getClass(), resultPart);
		}
		return builder.build();
	}

	public String getProcessText() {
		return processText;
	}

	public boolean prependParts(Collection parts){
		return this.parts.addAll(0,parts);
	}

	@Override
	public String toString() {
		return "IntelliShellResult{" +
				"shellOutput=" + shellOutput +
				", allCommandsWereInterpretedInShell=" + allCommandsInterpretedInShell +
				", parts=" + parts +
				", processText='" + processText + '\'' +
				'}';
	}
}
