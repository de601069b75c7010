package unnamed;

/**
 * Takes status text, e.g. of a running documentation job.
 */
public interface TextSink2 {
	void setText(String text);
}
