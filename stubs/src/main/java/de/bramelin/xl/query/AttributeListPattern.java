// Stand-in for the platform's XL query pattern de.bramelin.xl.query.AttributeListPattern: a node type and a list of its double attributes.
package de.bramelin.xl.query;

/**
 * Matches nodes of one type and gives count attributes of each, read through getDouble.
 */
public abstract class AttributeListPattern extends UserDefinedPattern
{
	private final Class<?> nodeType;
	private final int count;

	/** A null nodeType is taken from the signature method. */
	public AttributeListPattern (Class<?> nodeType, int count)
	{
		this.nodeType = (nodeType != null) ? nodeType : getNodeType ();
		this.count = count;
	}

	protected abstract double getDouble (Object node, int index);

	/** Returns the attributes of node, or null if node is not of the pattern's type. */
	public double[] match (Object node)
	{
		if (!nodeType.isInstance (node))
		{
			return null;
		}
		double[] a = new double[count];
		for (int i = 0; i < count; i++)
		{
			a[i] = getDouble (node, i);
		}
		return a;
	}
}
