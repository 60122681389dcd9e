// Stand-in for the platform's reflection field de.bramelin.reflect.Field: a field read and written on an object.
package de.bramelin.reflect;

public interface Field
{
	float getFloat (Object object) throws IllegalAccessException;

	void setFloat (Object object, float value) throws IllegalAccessException;
}
