// Stand-in for the platform's B-spline surface: keeps the control points (x, y, z, w) row by row in a grid of uCount columns.
package de.bramelin.math;

import java.util.ArrayList;
import java.util.List;

import javax.vecmath.Point4f;

public class BSplineSurfaceImpl {

	private final int uCount;

	private final List<Point4f> controlPoints = new ArrayList<Point4f>();

	public BSplineSurfaceImpl(int uCount) {
		this.uCount = uCount;
	}

	public int getUCount() {
		return uCount;
	}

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
