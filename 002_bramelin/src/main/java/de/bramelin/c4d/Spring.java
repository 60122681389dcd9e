package de.bramelin.c4d;

/**
 * Spring node.
 *
 */
public class Spring extends BaseObject
{
    /**
     * Spring constructor for internal use.
     *
     * @param ptr c4d BaseList2D
     */
    public Spring (BaseDocument scene, long ptr)
    {
        super (scene, ptr);
    }

    /**
     * Creates a Spring node.
     */
    public Spring ()
    {
        super (180000010, false);
    }
    
    public Spring (BaseObject a, BaseObject b)
    {
    	this ();
    	// The two ends are stored as object links 12001 and 12002, so argument order decides which
    	// end is which.
    	setObject (12001, a);
    	setObject (12002, b);
    }
    
}
