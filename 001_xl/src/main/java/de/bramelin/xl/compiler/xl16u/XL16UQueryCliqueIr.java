/*
 * Builds a clique IR from a CLIQUE pattern element by scanning the element's source text between
 * the first "{#" and the last "#}" for identifier tokens, dropping a fixed set of control words.
 * The range, text and name list are stored immutably, and toExecutionPlan passes the result to
 * XL16UQueryCliqueExecutionPlan for pairwise lowering.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class XL16UQueryCliqueIr
{
	private final XL16UOffsetRange range;

	private final String sourceText;

	private final List<String> elementNames;

	public static XL16UQueryCliqueIr fromPatternElement(XL16UQueryPatternElementIr element)
	{
		// A null element or any kind other than CLIQUE throws IllegalArgumentException.
		if (element == null || element.getKind() != XL16UQueryPatternElementIr.Kind.CLIQUE)
		{
			throw new IllegalArgumentException("element must be a clique pattern element");
		}
		return new XL16UQueryCliqueIr(
				element.getRange(),
				element.getSourceText(),
				extractElementNames(element.getSourceText())
		);
	}

	private static List<String> extractElementNames(String sourceText)
	{
		String source = sourceText == null ? "" : sourceText;
		int start = source.indexOf("{#");
		int end = source.lastIndexOf("#}");
		// A missing opener or closer, or a closer found before the opener, gives no names. For
		// "{#}" start is 0 and end is 1, so the scan range is empty.
		if (start < 0 || end < start)
		{
			return Collections.emptyList();
		}
		ArrayList<String> names = new ArrayList<String>();
		// Each character that can start a Java identifier begins a token, which runs up to the
		// first non-identifier character or the closing marker. Every other character is skipped.
		// "{# a.b, if 1x #}" yields a, b and x: "if" is dropped and the digit is skipped alone.
		for (int i = start + 2; i < end; )
		{
			char c = source.charAt(i);
			if (Character.isJavaIdentifierStart(c))
			{
				int nameStart = i;
				i++;
				while (i < end && Character.isJavaIdentifierPart(source.charAt(i)))
				{
					i++;
				}
				String name = source.substring(nameStart, i);
				if (!isControlKeyword(name))
				{
					names.add(name);
				}
			}
			else
			{
				i++;
			}
		}
		return Collections.unmodifiableList(names);
	}

	/**
	 * Only these seven words are dropped; other Java keywords such as new are kept as names.
	 */
	private static boolean isControlKeyword(String name)
	{
		return "if".equals(name)
				|| "else".equals(name)
				|| "for".equals(name)
				|| "while".equals(name)
				|| "do".equals(name)
				|| "switch".equals(name)
				|| "this".equals(name);
	}

	private XL16UQueryCliqueIr(XL16UOffsetRange range, String sourceText, List<String> elementNames)
	{
		// The range must be non-null, while a null source text is stored as an empty string.
		this.range = XL16UContracts.requireNotNull(range, "range");
		this.sourceText = sourceText == null ? "" : sourceText;
		this.elementNames = Collections.unmodifiableList(new ArrayList<String>(
				XL16UContracts.requireNotNull(elementNames, "elementNames")));
	}

	public XL16UOffsetRange getRange()
	{
		return range;
	}

	public String getSourceText()
	{
		return sourceText;
	}

	public List<String> getElementNames()
	{
		return elementNames;
	}

	public int getElementCount()
	{
		return elementNames.size();
	}

	public boolean hasElements()
	{
		return !elementNames.isEmpty();
	}

	public XL16UQueryCliqueExecutionPlan toExecutionPlan()
	{
		return XL16UQueryCliqueExecutionPlan.fromClique(this);
	}

}
