package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/* Iterates over the chars of a TextWrapper's text, each returned as a new TextWrapper
 */
public final class StringCharIterator implements Iterator {
	public int index;
	public final TextWrapper text;

	public StringCharIterator(TextWrapper text){
		this.text = text;
		index = 0;
	}

	@Override
	public final boolean hasNext() {
		return index < TextWrapper.getText(text).length();
	}

	@Override
	public final Object next() {
		if (!(index < TextWrapper.getText(text).length())) {
			throw new NoSuchElementException();
		}
		int current = index;
		index = current + 1;
		return new TextWrapper(String.valueOf(TextWrapper.getText(text).charAt(current)));
	}
}
