/*
 * Wraps a checked source string in an Input and reads it through to the end before returning it,
 * calling getChar until it yields -1; a RecognitionException raised during that read is rethrown
 * wrapped in an IOException.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.Input;
import de.bramelin.grammar.RecognitionException;

import java.io.IOException;
import java.io.StringReader;

final class XL16UInputLoader {
	private XL16UInputLoader() {
	}

	static Input createLoadedInput(String source, String systemId) throws IOException {
		source = XL16UContracts.requireSource(source);
		systemId = XL16UContracts.requireSystemId(systemId);
		Input input = new Input(true);
		input.setSource(new StringReader(source), systemId);
		try {
			while (input.getChar() != -1) {
			}
		} catch (RecognitionException e) {
			throw new IOException(e);
		}
		return input;
	}
}
