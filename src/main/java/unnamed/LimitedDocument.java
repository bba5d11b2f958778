/*
 * Inserts are all-or-nothing: text that would take the length past max is dropped whole, not cut
 * to fit.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that refuses text past a given length.
 */
public class LimitedDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;
	private final int max;

	public LimitedDocument(int max) {
		this.max = max;
	}

	@Override
	public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException {
		// Null text is ignored and the bound is inclusive: with max 3 and "ab" held, "c" fits but
		// "cd" is refused.
		if (str != null && getLength() + str.length() <= max) {
			super.insertString(offset, str, attributes);
		}
	}
}
