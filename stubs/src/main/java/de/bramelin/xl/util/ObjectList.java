// Stand-in for the platform's de.bramelin.xl.util.ObjectList: a growable list of objects.
package de.bramelin.xl.util;

import java.util.ArrayList;

public class ObjectList<E> extends ArrayList<E>
{
}
