// Stand-in for the XL grammar runtime's de.bramelin.grammar.RecognitionException: a problem found in a source, with its position and warning bits.
package de.bramelin.grammar;

import de.bramelin.util.Utils;

/**
 * An exception is an error unless warningBits holds a bit; line and column count from 1, and 0
 * means unknown.
 */
public class RecognitionException extends Exception
{
	public long warningBits;

	private String filename;
	private int line;
	private int column;

	public RecognitionException (String message)
	{
		super (message);
	}

	public boolean isError ()
	{
		return warningBits == 0;
	}

	public String getFilename ()
	{
		return filename;
	}

	public int getLine ()
	{
		return line;
	}

	public int getColumn ()
	{
		return column;
	}

	public RecognitionException set (String filename, int line, int column)
	{
		this.filename = filename;
		this.line = line;
		this.column = column;
		return this;
	}

	/** Takes the position of e. */
	public RecognitionException set (RecognitionException e)
	{
		return set (e.filename, e.line, e.column);
	}

	/** Positions this exception at the character offset start of input (tabs count 4 columns). */
	public RecognitionException set (Input input, int start, int end)
	{
		return set (input.getSourceName (), input.getLineAt (start) + 1, input.getColumnAt (start, 4) + 1);
	}

	/** The position followed by the message, escaped for HTML if html is set. */
	public String getDetailedMessage (boolean html)
	{
		StringBuffer b = new StringBuffer ();
		if (filename != null)
		{
			b.append (filename).append (':').append (line).append (':').append (column).append (": ");
		}
		b.append (getMessage ());
		if (html)
		{
			Utils.escapeForXML (b, 0);
		}
		return b.toString ();
	}
}
