package de.bramelin.nurbseditor3d;

import de.bramelin.imp3d.objects.NURBSCurve;
import de.bramelin.math.BSplineSurfaceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import javax.vecmath.Matrix3f;
import javax.vecmath.Point3f;
import javax.vecmath.Point4f;
import javax.vecmath.Tuple3f;
import javax.vecmath.Vector3f;

/**
 * The editor's model: the curves and surfaces with their control points (x, y, z, w).
 * Slot 0 holds the curve and the surface that clicks build point by point, the objects
 * built at a click follow it.
 */
public class ObjectGeometry3D {

	/** Distance in the view plane within which a click hits a point. */
	static final float PICK_RADIUS = 0.08f;

	/** Control points in a surface row. */
	static final int SURFACE_ROW = 3;

	/** Radius of a circle, half the side of a plane. */
	static final float OBJECT_SIZE = 0.5f;

	/** Curves, slot 0 stays empty until the first curve point is added. */
	private static final List<NURBSCurve> curves = new ArrayList<NURBSCurve>();

	/** Surfaces, slot 0 stays empty until the first surface point is added. */
	private static final List<BSplineSurfaceImpl> surfaces = new ArrayList<BSplineSurfaceImpl>();

	static {
		curves.add(null);
		surfaces.add(null);
	}

	/** True while a mouse button is held down. */
	static boolean mousePressed;

	public static NURBSCurve getNURBSCurve(int i) {
		return i < curves.size() ? curves.get(i) : null;
	}

	public static BSplineSurfaceImpl getNURBSSurface(int i) {
		return i < surfaces.size() ? surfaces.get(i) : null;
	}

	public static void initCurve() {
		curves.set(0, new NURBSCurve());
	}

	public static void initSurface() {
		surfaces.set(0, new BSplineSurfaceImpl(SURFACE_ROW));
	}

	public static void addCurvePoint(Point4f p) {
		curves.get(0).addControlPoint(p);
	}

	public static void addSurfacePoint(Point4f p) {
		surfaces.get(0).addControlPoint(p);
	}

	/**
	 * Builds a new object of the given geometry around the point: a "Circle" curve
	 * (rational quadratic, nine control points) or a "Plane" surface (three by three points).
	 */
	public static void initObject(String geometry, Point3f at) {
		float r = OBJECT_SIZE;
		if (geometry.equals("Circle")) {
			float w = (float) Math.sqrt(0.5);
			float[][] xyw = {{r, 0, 1}, {r, r, w}, {0, r, 1}, {-r, r, w}, {-r, 0, 1},
					{-r, -r, w}, {0, -r, 1}, {r, -r, w}, {r, 0, 1}};
			NURBSCurve curve = new NURBSCurve();
			for (float[] p : xyw) {
				curve.addControlPoint(new Point4f(at.x + p[0], at.y + p[1], at.z, p[2]));
			}
			curves.add(curve);
		} else if (geometry.equals("Plane")) {
			BSplineSurfaceImpl surface = new BSplineSurfaceImpl(SURFACE_ROW);
			for (int v = 0; v < SURFACE_ROW; v++) {
				for (int u = 0; u < SURFACE_ROW; u++) {
					float step = 2 * r / (SURFACE_ROW - 1);
					surface.addControlPoint(new Point4f(at.x - r + u * step, at.y - r + v * step, at.z, 1));
				}
			}
			surfaces.add(surface);
		} else {
			throw new IllegalArgumentException("Unknown geometry: " + geometry);
		}
	}

	public static int getCurveCounter() {
		return curves.size();
	}

	public static int getSurfaceCounter() {
		return surfaces.size();
	}

	public static int getCurveSize(NURBSCurve curve) {
		return curve.getSize();
	}

	public static int getSurfaceSize(BSplineSurfaceImpl surface) {
		return surface.getSize();
	}

	public static Point4f getCurvePoint(NURBSCurve curve, int i) {
		return curve.getControlPoint(i);
	}

	public static Point4f getSurfacePoint(BSplineSurfaceImpl surface, int i) {
		return surface.getControlPoint(i);
	}

	public static void setCurvePoint(NURBSCurve curve, Point4f p, int i) {
		curve.setControlPoint(i, p);
	}

	public static void setSurfacePoint(BSplineSurfaceImpl surface, Point4f p, int i) {
		surface.setControlPoint(i, p);
	}

	/** The middle of the control points' bounding box, the handle that drags the whole curve. */
	public static Point4f getCurveCenter(NURBSCurve curve) {
		return center(curve.getSize(), curve::getControlPoint);
	}

	/** The middle of the control points' bounding box, the handle that drags the whole surface. */
	public static Point4f getSurfaceCenter(BSplineSurfaceImpl surface) {
		return center(surface.getSize(), surface::getControlPoint);
	}

	private static Point4f center(int size, IntFunction<Point4f> points) {
		Point4f min = new Point4f(points.apply(0));
		Point4f max = new Point4f(min);
		for (int i = 1; i < size; i++) {
			Point4f p = points.apply(i);
			min.set(Math.min(min.x, p.x), Math.min(min.y, p.y), Math.min(min.z, p.z), 1);
			max.set(Math.max(max.x, p.x), Math.max(max.y, p.y), Math.max(max.z, p.z), 1);
		}
		return new Point4f((min.x + max.x) / 2, (min.y + max.y) / 2, (min.z + max.z) / 2, 1);
	}

	/**
	 * Tells whether the two points lie within {@link #PICK_RADIUS} of each other in the
	 * view plane, seen with the view turned by yRotation and zRotation degrees.
	 */
	public static boolean comparePoints(Point3f a, Point3f b, int yRotation, int zRotation) {
		Point3f va = toView(a, yRotation, zRotation);
		Point3f vb = toView(b, yRotation, zRotation);
		float dx = va.x - vb.x;
		float dy = va.y - vb.y;
		return dx * dx + dy * dy <= PICK_RADIUS * PICK_RADIUS;
	}

	/**
	 * The offset in the view plane from the point from to the point to, in world
	 * coordinates: added to from, it keeps from's depth in the view.
	 */
	public static Vector3f calculateDistance(Point3f to, Point3f from, int yRotation, int zRotation) {
		Point3f vt = toView(to, yRotation, zRotation);
		Point3f vf = toView(from, yRotation, zRotation);
		Vector3f distance = new Vector3f(vt.x - vf.x, vt.y - vf.y, 0);
		toWorld(distance, yRotation, zRotation);
		return distance;
	}

	public static void setMousePressed(boolean pressed) {
		mousePressed = pressed;
	}

	/** The view's rotation, as the display turns the world: first about z, then about y. */
	private static Matrix3f view(int yRotation, int zRotation) {
		Matrix3f m = new Matrix3f();
		m.rotY((float) Math.toRadians(yRotation));
		Matrix3f z = new Matrix3f();
		z.rotZ((float) Math.toRadians(zRotation));
		m.mul(z);
		return m;
	}

	private static Point3f toView(Point3f p, int yRotation, int zRotation) {
		Point3f v = new Point3f(p);
		view(yRotation, zRotation).transform(v);
		return v;
	}

	/** Turns a tuple from view into world coordinates, in place. */
	static void toWorld(Tuple3f t, int yRotation, int zRotation) {
		Matrix3f m = view(yRotation, zRotation);
		m.transpose();
		m.transform(t);
	}
}
