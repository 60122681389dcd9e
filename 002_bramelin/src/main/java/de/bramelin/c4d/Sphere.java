package de.bramelin.c4d;

/**
 * Sphere node can be used to any representation of point.
 *
 */
public class Sphere extends BaseObject
{
    /**
     * Sphere constructor for internal use.
     *
     * @param ptr c4d BaseList2D
     */
    public Sphere (BaseDocument scene, long ptr)
    {
        super (scene, ptr);
    }

    /**
     * Creates a Sphere node and sets the radius.
     */
    public Sphere (double radius)
    {
        this ();
        // The object is created through the chained constructor first; only then is the radius
        // written to parameter 1110.
        setReal (1110, radius);
    }

    /**
     * Creates a Sphere node.
     */
    public Sphere ()
    {
        super (5160, true);
    }
}
