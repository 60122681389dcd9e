// Stand-in for the XL grammar runtime's de.bramelin.grammar.SemanticException: a problem found after parsing.
package de.bramelin.grammar;

public class SemanticException extends RecognitionException
{
	public SemanticException (String message)
	{
		super (message);
	}
}
