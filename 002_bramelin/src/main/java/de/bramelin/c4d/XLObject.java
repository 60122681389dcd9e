/*
 * Wraps a scene object whose reference object, radii, start and end positions and render flag are
 * stored as numbered parameters, with its length kept as the y offset of its position. Subclasses
 * put per-frame work in step(), which execute() runs only for priority 5234 and only when the
 * document time has changed since the last run.
 */
package de.bramelin.c4d;

import de.bramelin.c4d.model.C4D;

public class XLObject extends BaseObject {

	/**
	 * Set to the document time when built through the private constructor, so step() waits until
	 * time moves; objects wrapped from a pointer start at 0.
	 */
	private double lastTime = 0;
	
	
	
	public XLObject (BaseDocument doc, long ptr) {
		super(doc, ptr);
	}
	
	private XLObject (BaseDocument doc) {
		super (180010001, false, doc, true);
		this.lastTime = getTime ();
	}

	public XLObject () {
		this (C4D.getDocumentForXLObject ());
		this.setPosition (0,0,0);
	}

	public XLObject (String refObject) {
		this ((BaseDocument)null);
		setReference (searchReferenceObject (refObject));
	}

	public XLObject (String refObject, double len, double rad) {
		this ((BaseDocument)null);
		setReference (searchReferenceObject (refObject));
		setLength (len);
		setRadius (rad);
	}


	public XLObject (BaseObject ref) {
		this ((BaseDocument)null);
		setReference (ref);
	}
	
	
	public void setReference (BaseObject r) {
		setObject (10001,r);
	}

	public void setRadius (double r) {
		setReal (10011,r);
	}
	
	public double getRadius () {
		return getReal (10011);
	}

	public void setRadiusZ (double r) {
		setReal (100012,r);
	}
	
	public double getRadiusZ () {
		return getReal (100012);
	}


	
	public void setStartPosition (double p) {
		setReal (10021,p);
	}
	
	public void setEndPosition (double p) {
		setReal (10022,p);
	}

	/**
	 * Sets x and z to 0, so any sideways offset is lost.
	 */
	public void setLength (double l) {
		setPosition (0,l,0);
	}

	public double getLength () {
		return getPosition ().y;
	}

	public void setRenderInstance (boolean b) {
		setBoolean (10002,b);
	}

	@Override
	protected void addToPriorityList(long priorityList, int priority) {
		C4D.addToPriorityList(priorityList, getDocumentPointer (), getHandle (), priority);
	}

	@Override
	public void addToExecution(long priorityList) {
	}

	protected void step () {
	}
	
	// runs step() at most once per document time
	@Override
	public void execute(int priority, int flags) {
		if (priority==5234) {
			double t = getTime ();
			// Exact comparison: several calls at time 2.0 run step() once, and the next run
			// happens at any other time value.
			if (t!=lastTime) {
				step ();
				lastTime = t;
			}
		}
	}
}
