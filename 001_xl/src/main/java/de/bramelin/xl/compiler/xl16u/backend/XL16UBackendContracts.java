package de.bramelin.xl.compiler.xl16u.backend;

/**
 * Argument checks for the backend runtime records. A null failure is an IllegalArgumentException
 * naming the argument, never a NullPointerException.
 */
final class XL16UBackendContracts {
	private XL16UBackendContracts() {
	}

	/**
	 * Returns the value so checks can be chained or assigned inline.
	 */
	static <T> T requireNotNull(T value, String name) {
		if (value == null) {
			throw new IllegalArgumentException(name + " must not be null");
		}
		return value;
	}
}
