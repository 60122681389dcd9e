// Stand-in for the XL parser de.bramelin.xl.parser.XLParser: reads XL source text into an antlr tree of statements, blocks and bracket groups.
package de.bramelin.xl.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import antlr.CommonToken;
import antlr.Token;
import antlr.collections.AST;

import de.bramelin.grammar.ASTWithToken;
import de.bramelin.grammar.RecognitionException;
import de.bramelin.grammar.RecognitionExceptionList;

/**
 * The root holds the top-level statements. A statement holds its tokens up to a ';' (which is
 * left out) or up to and including a '{' block or a '[' rule block (one that starts the
 * statement or follows a parameter list), whose contents are statements again; other '(' and
 * '[' groups hold their tokens. Lexical and bracket errors go to the exception list; the end
 * of the input inside a group is thrown, with the tree read so far kept.
 */
public class XLParser
{
	public static final int COMPILATION_UNIT = 4;
	public static final int STATEMENT = 5;
	public static final int BLOCK = 6;
	public static final int PARENS = 7;
	public static final int BRACKETS = 8;
	public static final int IDENT = 11;
	public static final int INT_LITERAL = 12;
	public static final int FLOAT_LITERAL = 13;
	public static final int STRING_LITERAL = 14;
	public static final int CHAR_LITERAL = 15;
	public static final int OPERATOR = 16;

	private static final int[] GROUPS = {PARENS, BRACKETS, BLOCK};

	private static final Pattern TOKEN = Pattern.compile (
		"(?<ws>\\s+|//[^\\n]*|/\\*(?s:.*?)\\*/)"
		+ "|(?<badcomment>/\\*(?s:.*))"
		+ "|(?<id>\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*)"
		+ "|(?<float>(\\d+\\.\\d+|\\.\\d+|\\d+\\.(?!\\.))([eE][+-]?\\d+)?[fFdD]?|\\d+[eE][+-]?\\d+[fFdD]?|\\d+[fFdD])"
		+ "|(?<int>0[xX][0-9a-fA-F]+[lL]?|\\d+[lL]?)"
		+ "|(?<string>\"(\\\\.|[^\"\\\\\\n])*\")"
		+ "|(?<char>'(\\\\.|[^'\\\\\\n])*')"
		+ "|(?<badliteral>[\"'](\\\\.|[^\"'\\\\\\n])*)"
		+ "|(?<op>>>>=|==>>|<<=|>>=|>>>|==>|::>|<->|-->|<--|\\.\\.\\.|->|<-|--|\\+\\+|==|!=|<=|>=|&&|\\|\\|"
		+ "|[-+*/%&|^]=|::|\\.\\.|\\+>|<\\+|/>|</|<<|>>|[^\\p{Cntrl}\\s])"
		+ "|(?<bad>[\\s\\S])");

	private final Reader in;
	private final String source;
	private final RecognitionExceptionList exceptions = new RecognitionExceptionList ();
	private AST ast;
	private Matcher matcher;
	private String text;
	private int pos, line, lineStart;

	/** source: the name of the source, given to the exceptions as their file name. */
	public XLParser (Reader in, String source)
	{
		this.in = in;
		this.source = source;
	}

	public AST getAST ()
	{
		return ast;
	}

	public RecognitionExceptionList getExceptionList ()
	{
		return exceptions;
	}

	public void parse () throws RecognitionException, IOException
	{
		StringBuilder b = new StringBuilder ();
		char[] buf = new char[4096];
		for (int n; (n = in.read (buf)) > 0; )
		{
			b.append (buf, 0, n);
		}
		text = b.toString ();
		matcher = TOKEN.matcher (text);
		pos = 0;
		line = 1;
		lineStart = 0;
		ast = new ASTWithToken (token (COMPILATION_UNIT, "COMPILATION_UNIT"));
		group (ast, (char) 0, true, false);
	}

	/** A token at the current position. */
	private Token token (int type, String s)
	{
		return token (type, s, line, pos - lineStart + 1);
	}

	private static Token token (int type, String s, int line, int column)
	{
		CommonToken t = new CommonToken (type, s);
		t.setLine (line);
		t.setColumn (column);
		return t;
	}

	private RecognitionException error (String message, Token t)
	{
		return new RecognitionException (message).set (source, t.getLine (), t.getColumn ());
	}

	/** The next token, null at the end. */
	private Token next ()
	{
		while (pos < text.length ())
		{
			matcher.region (pos, text.length ()).lookingAt ();
			String s = matcher.group ();
			Token t = null;
			String[] kinds = {"id", "float", "int", "string", "char", "op"};
			int[] types = {IDENT, FLOAT_LITERAL, INT_LITERAL, STRING_LITERAL, CHAR_LITERAL, OPERATOR};
			for (int i = 0; i < kinds.length; i++)
			{
				if (matcher.group (kinds[i]) != null)
				{
					t = token (types[i], s);
				}
			}
			if (matcher.group ("badcomment") != null)
			{
				exceptions.add (error ("unterminated comment", token (OPERATOR, s)));
			}
			else if (matcher.group ("badliteral") != null)
			{
				exceptions.add (error ("unterminated literal " + s, token (OPERATOR, s)));
			}
			else if (matcher.group ("bad") != null)
			{
				exceptions.add (error ("illegal character \\u" + String.format ("%04x", (int) s.charAt (0)), token (OPERATOR, s)));
			}
			for (int i = 0; i < s.length (); i++)
			{
				if (s.charAt (i) == '\n')
				{
					line++;
					lineStart = pos + i + 1;
				}
			}
			pos += s.length ();
			if (t != null)
			{
				return t;
			}
		}
		return null;
	}

	/**
	 * Adds the tokens up to close (0: the end) to parent; statements: grouped into statements;
	 * rules: the statements are rules, in which a '[' after a parameter list is a branch.
	 */
	private void group (AST parent, char close, boolean statements, boolean rules) throws RecognitionException
	{
		AST statement = null;
		AST previous = null;
		for (Token t; (t = next ()) != null; )
		{
			String s = t.getText ();
			int bracket = (t.getType () == OPERATOR && s.length () == 1) ? "([{)]}".indexOf (s.charAt (0)) : -1;
			if (bracket >= 3)
			{
				if (s.charAt (0) == close)
				{
					return;
				}
				exceptions.add (error ("unexpected '" + s + "'", t));
				continue;
			}
			if (statements && s.equals (";") && t.getType () == OPERATOR)
			{
				statement = null;
				continue;
			}
			AST target = parent;
			if (statements)
			{
				if (statement == null)
				{
					statement = new ASTWithToken (token (STATEMENT, "STATEMENT", t.getLine (), t.getColumn ()));
					parent.addChild (statement);
				}
				target = statement;
			}
			if (bracket >= 0)
			{
				t.setType (GROUPS[bracket]);
			}
			AST node = new ASTWithToken (t);
			target.addChild (node);
			// a '{' block and a '[' rule block (starting a statement, or after a parameter list
			// outside rules, as the body of a method) hold statements and end the statement
			boolean block = (bracket == 2) || (bracket == 1 && statements
				&& (statement.getFirstChild () == node || (!rules && previous.getType () == PARENS)));
			previous = node;
			if (bracket >= 0)
			{
				group (node, ")]}".charAt (bracket), block, bracket == 1);
				if (block)
				{
					statement = null;
				}
			}
		}
		if (close != 0)
		{
			throw error ("unexpected end of input, '" + close + "' expected", token (OPERATOR, ""));
		}
	}
}
