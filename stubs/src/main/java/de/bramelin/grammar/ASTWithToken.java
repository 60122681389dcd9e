// Stand-in for the XL grammar runtime's de.bramelin.grammar.ASTWithToken: an antlr tree node that keeps its token and so its position.
package de.bramelin.grammar;

import antlr.CommonAST;
import antlr.CommonToken;
import antlr.Token;

public class ASTWithToken extends CommonAST
{
	private final Token token;

	public ASTWithToken (Token token)
	{
		super (token);
		this.token = token;
	}

	public ASTWithToken (int type, String text)
	{
		this (new CommonToken (type, text));
	}

	@Override
	public int getLine ()
	{
		return token.getLine ();
	}

	@Override
	public int getColumn ()
	{
		return token.getColumn ();
	}
}
