// Stand-in for the XL grammar runtime's de.bramelin.grammar.RecognitionExceptionList: the problems of a source, thrown together.
package de.bramelin.grammar;

import java.util.ArrayList;

import antlr.collections.AST;

public class RecognitionExceptionList extends RecognitionException
{
	private final ArrayList<RecognitionException> list = new ArrayList<RecognitionException> ();

	public RecognitionExceptionList ()
	{
		super (null);
	}

	public void add (RecognitionException e)
	{
		list.add (e);
	}

	public void addAll (RecognitionExceptionList l)
	{
		list.addAll (l.list);
	}

	/** Adds e as a warning: its warningBits get bits. */
	public void addWarning (RecognitionException e, long bits)
	{
		e.warningBits |= bits;
		list.add (e);
	}

	/** Adds an error with message at the position of ast. */
	public void addSemanticError (String message, AST ast)
	{
		list.add (new SemanticException (message).set ((String) null, ast.getLine (), ast.getColumn ()));
	}

	/** Throws this list if it holds any exception. */
	public void check () throws RecognitionExceptionList
	{
		if (!list.isEmpty ())
		{
			throw this;
		}
	}

	public boolean isEmpty ()
	{
		return list.isEmpty ();
	}

	public int getErrorCount ()
	{
		int n = 0;
		for (RecognitionException e : list)
		{
			if (e.isError ())
			{
				n++;
			}
		}
		return n;
	}

	public boolean containsErrors ()
	{
		return getErrorCount () > 0;
	}

	public boolean containsWarnings ()
	{
		return getErrorCount () < list.size ();
	}

	public RecognitionException[] toArray ()
	{
		return list.toArray (new RecognitionException[list.size ()]);
	}

	/** The messages of the exceptions, one a line. */
	@Override
	public String getMessage ()
	{
		StringBuilder b = new StringBuilder ();
		for (RecognitionException e : list)
		{
			b.append (b.length () > 0 ? "\n" : "").append (e.getDetailedMessage (false));
		}
		return b.toString ();
	}
}
