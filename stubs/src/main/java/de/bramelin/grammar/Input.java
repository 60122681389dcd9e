// Stand-in for the XL grammar runtime's de.bramelin.grammar.Input: a character source that maps offsets to lines and columns.
package de.bramelin.grammar;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

public class Input
{
	private final boolean keepText;
	private final StringBuilder text = new StringBuilder ();
	private final ArrayList<Integer> lineStarts = new ArrayList<Integer> ();
	private Reader reader;
	private String sourceName;
	private int offset;

	/** keepText: the characters read are kept, toString gives them. */
	public Input (boolean keepText)
	{
		this.keepText = keepText;
	}

	public void setSource (Reader reader, String sourceName)
	{
		this.reader = reader;
		this.sourceName = sourceName;
		text.setLength (0);
		lineStarts.clear ();
		lineStarts.add (0);
		offset = 0;
	}

	public String getSourceName ()
	{
		return sourceName;
	}

	/** Reads the next character, -1 at the end. */
	public int getChar () throws IOException, RecognitionException
	{
		int c = reader.read ();
		if (c < 0)
		{
			return -1;
		}
		offset++;
		if (c == '\n')
		{
			lineStarts.add (offset);
		}
		if (keepText)
		{
			text.append ((char) c);
		}
		return c;
	}

	/** The line (from 0) of the character at offset position among those read so far. */
	public int getLineAt (int position)
	{
		int line = 0;
		while (line + 1 < lineStarts.size () && lineStarts.get (line + 1) <= position)
		{
			line++;
		}
		return line;
	}

	/** The column (from 0) of the character at position, tabs stopping at multiples of tabSize. */
	public int getColumnAt (int position, int tabSize)
	{
		int column = 0;
		for (int i = lineStarts.get (getLineAt (position)); i < position && i < text.length (); i++)
		{
			column = (text.charAt (i) == '\t') ? (column / tabSize + 1) * tabSize : column + 1;
		}
		return column;
	}

	@Override
	public String toString ()
	{
		return text.toString ();
	}
}
