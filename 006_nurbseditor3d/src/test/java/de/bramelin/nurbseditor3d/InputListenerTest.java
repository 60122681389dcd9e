/*
 * Drives InputListener's click, press and release handlers and checks the effect on the static
 * ObjectGeometry3D model. The model and the chosen geometry are static and shared by all tests, so
 * each test works at its own pixels and measures sizes and indices relative to what it finds.
 * world maps a pixel the same way the listener does; with the default 600 by 600 canvas and no
 * rotation, pixel (40, 40) becomes (-2.6, 2.6, 0).
 */
package de.bramelin.nurbseditor3d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bramelin.imp3d.objects.NURBSCurve;
import de.bramelin.math.BSplineSurfaceImpl;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.vecmath.Point3f;
import javax.vecmath.Point4f;

import org.junit.jupiter.api.Test;

/** Drives the mouse handlers against the model; each test works in its own area of the canvas. */
class InputListenerTest {

	private final InputListener listener = new InputListener();

	/**
	 * Click count 1, no modifiers, and a throwaway panel as the source.
	 */
	private static MouseEvent at(int id, int x, int y) {
		return new MouseEvent(new JPanel(), id, 0, 0, x, y, 1, false);
	}

	/**
	 * The geometry is set first because the listener reads the current geometry from
	 * NURBSDisplay3D when the click arrives.
	 */
	private void click(String geometry, int x, int y) {
		NURBSDisplay3D.setGeometry(geometry);
		listener.mouseClicked(at(MouseEvent.MOUSE_CLICKED, x, y));
	}

	/**
	 * Only a press and a release are sent, with no drag events in between, so the move must follow
	 * from these two events alone.
	 */
	private void drag(int fromX, int fromY, int toX, int toY) {
		listener.mousePressed(at(MouseEvent.MOUSE_PRESSED, fromX, fromY));
		listener.mouseReleased(at(MouseEvent.MOUSE_RELEASED, toX, toY));
	}

	private static Point4f world(int x, int y) {
		Point3f p = NURBSDisplay3D.pixelToCoordinate(new Point3f(x, y, 0));
		return new Point4f(p.x, p.y, p.z, 1);
	}

	private static void assertNear(Point4f expected, Point4f actual) {
		assertTrue(expected.epsilonEquals(actual, 1e-5f), expected + " != " + actual);
	}

	private static NURBSCurve curve() {
		return ObjectGeometry3D.getNURBSCurve(0);
	}

	@Test
	void clicksAddControlPoints() {
		click("Curve", 40, 40);
		// The size is read after the first click, because points from other tests may already be
		// in the shared curve.
		int size = ObjectGeometry3D.getCurveSize(curve());
		click("Curve", 90, 60);
		// A surface click must leave the curve's size unchanged.
		click("Surface", 40, 560);
		assertEquals(size + 1, ObjectGeometry3D.getCurveSize(curve()));
		assertNear(world(90, 60), ObjectGeometry3D.getCurvePoint(curve(), size));
		BSplineSurfaceImpl surface = ObjectGeometry3D.getNURBSSurface(0);
		assertNear(world(40, 560), ObjectGeometry3D.getSurfacePoint(surface, ObjectGeometry3D.getSurfaceSize(surface) - 1));
	}

	@Test
	void dragMovesOnePoint() {
		click("Curve", 500, 80);
		click("Curve", 560, 80);
		int last = ObjectGeometry3D.getCurveSize(curve()) - 1;
		// The second point lies 60 px, or 0.6 units, from the first, far outside the 0.08 unit
		// pick radius, so only the pressed point may move.
		drag(500, 80, 520, 130);
		assertNear(world(520, 130), ObjectGeometry3D.getCurvePoint(curve(), last - 1));
		assertNear(world(560, 80), ObjectGeometry3D.getCurvePoint(curve(), last));
	}

	@Test
	void dragOnCenterMovesWholeCurve() {
		// The circle is built around this pixel, and its center is the handle that drags the whole
		// curve.
		click("Circle", 200, 450);
		NURBSCurve circle = ObjectGeometry3D.getNURBSCurve(ObjectGeometry3D.getCurveCounter() - 1);
		// Point 2 is the control point at offset (0, r) from the center; it must shift by the same
		// offset as the drag.
		Point4f before = ObjectGeometry3D.getCurvePoint(circle, 2);
		drag(200, 450, 250, 400);
		Point4f offset = world(250, 400);
		offset.sub(world(200, 450));
		before.add(offset);
		assertNear(world(250, 400), ObjectGeometry3D.getCurveCenter(circle));
		assertNear(before, ObjectGeometry3D.getCurvePoint(circle, 2));
	}

	@Test
	void surfaceDragLeavesCurveOnSamePoint() {
		// The curve and the surface each get a point at the same pixel; the drag is expected to
		// move the surface point and leave every curve point where it was.
		click("Curve", 480, 300);
		click("Surface", 480, 300);
		BSplineSurfaceImpl surface = ObjectGeometry3D.getNURBSSurface(0);
		int last = ObjectGeometry3D.getSurfaceSize(surface) - 1;
		Point4f[] curve = new Point4f[ObjectGeometry3D.getCurveSize(curve())];
		for (int i = 0; i < curve.length; i++) {
			curve[i] = ObjectGeometry3D.getCurvePoint(curve(), i);
		}
		drag(480, 300, 430, 250);
		assertNear(world(430, 250), ObjectGeometry3D.getSurfacePoint(surface, last));
		for (int i = 0; i < curve.length; i++) {
			assertNear(curve[i], ObjectGeometry3D.getCurvePoint(curve(), i));
		}
	}
}
