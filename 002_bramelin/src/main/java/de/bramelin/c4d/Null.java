package de.bramelin.c4d;

/**
 * Null node can be use to define a specific coordinate system.
 *
 */
public class Null extends BaseObject
{
    /**
     * Null constructor for internal use.
     *
     * @param ptr c4d BaseList2D
     */
    public Null (BaseDocument scene, long ptr)
    {
        // Wraps an existing object given by document and handle instead of creating a new one.
        super (scene, ptr);
    }

    /**
     * Creates a Null node.
     */
    public Null ()
    {
        super (5140);
    }

    /**
     * Creates a Null node and sets the position.
     *
     * @param x x position
     * @param y y position
     * @param z z position
     */
    public Null (double x, double y, double z)
    {
        super (5140);
        setPosition (x, y, z);
    }

}
