// Stand-in for the platform's NURBS curve object: keeps the control points (x, y, z, w) of a rational B-spline curve.
package de.bramelin.imp3d.objects;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point4f;

public class NURBSCurve {

	private final List<Point4f> controlPoints = new ArrayList<Point4f>();

	public int getSize() {
		return controlPoints.size();
	}

	public void addControlPoint(Point4f p) {
		controlPoints.add(new Point4f(p));
	}

	public Point4f getControlPoint(int i) {
		return new Point4f(controlPoints.get(i));
	}

	public void setControlPoint(int i, Point4f p) {
		controlPoints.get(i).set(p);
	}
}
