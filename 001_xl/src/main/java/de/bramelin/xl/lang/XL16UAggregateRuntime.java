package de.bramelin.xl.lang;

import de.bramelin.reflect.ClassAdapter;

/**
 * Runtime support that the XL 1.6U direct aggregate emitter calls from generated code.
 */
public final class XL16UAggregateRuntime
{
	private XL16UAggregateRuntime()
	{
	}

	/**
	 * Returns the aggregate, first allocating one whose result type is storageType when it is
	 * still null. Generated code assigns the result back to its aggregate local, so the first of
	 * the consumer, setFinished and the result getter to run allocates it.
	 */
	public static Aggregate ensureAllocated(Aggregate aggregate, Class<?> storageType)
	{
		if (aggregate != null)
		{
			return aggregate;
		}
		return new Aggregate(ClassAdapter.wrap(storageType));
	}
}
