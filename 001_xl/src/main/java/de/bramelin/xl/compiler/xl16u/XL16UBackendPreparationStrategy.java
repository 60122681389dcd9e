/*
 * Turns an XL16UProgram into an XL16UPreparedProgram; I/O and recognition failures propagate.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.grammar.RecognitionException;

import java.io.IOException;

public interface XL16UBackendPreparationStrategy {
    XL16UPreparedProgram prepare(XL16UProgram program) throws IOException, RecognitionException;
}
