package u7;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The lines of a text, without their line breaks (\n, \r\n or \r); a text ending with a break
 * ends with an empty line.
 */
public final class LineIterator implements Iterator<String> {
	private final CharSequence text;
	private int position;
	private boolean done;

	public LineIterator(CharSequence text) {
		this.text = text;
	}

	@Override
	public boolean hasNext() {
		return !done;
	}

	@Override
	public String next() {
		if (done) {
			throw new NoSuchElementException();
		}
		int start = position;
		int length = text.length();
		for (int i = start; i < length; i++) {
			char c = text.charAt(i);
			if (c == '\n' || c == '\r') {
				position = c == '\r' && i + 1 < length && text.charAt(i + 1) == '\n' ? i + 2 : i + 1;
				return text.subSequence(start, i).toString();
			}
		}
		done = true;
		return text.subSequence(start, length).toString();
	}
}
