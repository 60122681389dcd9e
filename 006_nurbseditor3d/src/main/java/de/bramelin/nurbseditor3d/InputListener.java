/*
 * Turns mouse input into edits of the curves and surfaces held by ObjectGeometry3D. A click
 * converts its pixel position to a 3D point through NURBSDisplay3D. It then either appends a
 * control point to curve or surface 0, creating that object first when it is absent, or creates a
 * new object of the selected geometry. A press records which control point or object center lies
 * under the cursor in pointIndex, curveIndex and surfaceIndex, and saves the current view
 * rotation. The following release reads that selection, moves the chosen point or shifts the whole
 * object, and then clears the indices, so each release depends on the state left by the press
 * before it.
 */
package de.bramelin.nurbseditor3d;

import de.bramelin.imp3d.objects.NURBSCurve;
import de.bramelin.math.BSplineSurfaceImpl;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.media.opengl.GL;
import javax.vecmath.Point3f;
import javax.vecmath.Point4f;
import javax.vecmath.Vector3f;

/**
 * Handels the mouse events.
 */
public class InputListener implements MouseListener{

	/** GL object. */
	GL gl = NURBSDisplay3D.gl;
	
	/** Last clicked point in pixel coordinates. */
	public static Point lastClick;
	
	/** Size. */
	int size = 0;
	
	/** Index of deformated point. */
	int pointIndex = -2;
	
	/** Index of deformated curve. */
	int curveIndex = -1;
	
	/** Index of deformated surface. */
	int surfaceIndex = -1;
	
	/** State, if the view is rotatet. */
	boolean rotation = false;
	
	/** Y Rotation. */
	int displayYRotation = NURBSDisplay3D.getRotation()[1];
	
	/** Z Rotation. */
	int displayZRotation = NURBSDisplay3D.getRotation()[2];
	

	/**
	 * {@inheritDoc}
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent click) {
		// Kept in the public static lastClick, so every instance and any other class share the
		// position of the latest click.
		lastClick = new Point(click.getX(), click.getY());
		Point3f point = NURBSDisplay3D.pixelToCoordinate(new Point3f(lastClick.x, lastClick.y, 0));
		// When pixelToCoordinate returns null, the click changes nothing.
		if (point != null) {
			String geometry = NURBSDisplay3D.getGeometry();
			// Curve and Surface add a control point to the object at index 0. Any other geometry
			// name makes initObject build a new object at the clicked point.
			if (geometry == "Curve") {
				if (ObjectGeometry3D.getNURBSCurve(0) == null) {
					ObjectGeometry3D.initCurve();
				}
				// The new control point gets weight w = 1.
				ObjectGeometry3D.addCurvePoint(new Point4f(point.x, point.y, point.z, 1));
			} else if (geometry == "Surface") {
				if (ObjectGeometry3D.getNURBSSurface(0) == null) {
					ObjectGeometry3D.initSurface();
				}
				ObjectGeometry3D.addSurfacePoint(new Point4f(point.x, point.y, point.z, 1));
			} else {
				ObjectGeometry3D.initObject(NURBSDisplay3D.getGeometry(), point);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent arg0) {
		
	}

	/**
	 * {@inheritDoc}
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent arg0) {
		
	}

	/**
	 * {@inheritDoc}
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent event) {
		ObjectGeometry3D.setMousePressed(true);
		Point press= new Point(event.getPoint());
		Point3f point = NURBSDisplay3D.pixelToCoordinate(new Point3f(press.x, press.y, 0));
		// The Y and Z rotations are saved here so that mouseReleased converts the drag distance
		// with the same view angles that were used for hit testing.
		displayYRotation = NURBSDisplay3D.getRotation()[1];
		displayZRotation = NURBSDisplay3D.getRotation()[2];
		
		// Each hit overwrites the selection, so the last matching point wins. The surface loop
		// runs afterwards, and a surface hit drops the curve selection.
		for (int j = 0; j<ObjectGeometry3D.getCurveCounter(); j++) {
			NURBSCurve curve = ObjectGeometry3D.getNURBSCurve(j);
			if (curve != null) {
				size = ObjectGeometry3D.getCurveSize(curve);
				for (int i=0;i<size;i++) {
					Point4f controlPoint = ObjectGeometry3D.getCurvePoint(curve, i);
					if (ObjectGeometry3D.comparePoints(point, new Point3f(controlPoint.x,controlPoint.y,controlPoint.z), displayYRotation, displayZRotation)) {
						pointIndex = i;
						curveIndex = j;
					}
				}
				// A center only exists for a curve that has points, so empty curves are skipped.
				if (size>0) {
					Point4f center = ObjectGeometry3D.getCurveCenter(curve);
					if (ObjectGeometry3D.comparePoints(point, new Point3f(center.x,center.y,center.z), displayYRotation, displayZRotation)) {
						// pointIndex -1 means the center was hit and the whole curve is to be
						// moved; -2 means nothing is selected.
						pointIndex = -1;
						curveIndex = j;
					}
				}
			}
		}
		
		
		// Same hit test for surfaces. Clearing curveIndex stops the release from also moving a
		// curve.
		for (int k = 0; k<ObjectGeometry3D.getSurfaceCounter(); k++) {
			BSplineSurfaceImpl surface = ObjectGeometry3D.getNURBSSurface(k);
			if (surface != null) {
				size = ObjectGeometry3D.getSurfaceSize(surface);
				for (int i=0;i<size;i++) {
					Point4f controlPoint = ObjectGeometry3D.getSurfacePoint(surface, i);
					if (ObjectGeometry3D.comparePoints(point, new Point3f(controlPoint.x,controlPoint.y,controlPoint.z), displayYRotation, displayZRotation)) {
						pointIndex = i;
						surfaceIndex = k;
						curveIndex = -1;
					}
				}
				if (size>0) {
					Point4f center = ObjectGeometry3D.getSurfaceCenter(surface);
					if (ObjectGeometry3D.comparePoints(point, new Point3f(center.x,center.y,center.z), displayYRotation, displayZRotation)) {
						pointIndex = -1;
						surfaceIndex = k;
						curveIndex = -1;
					}
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent event) {
		ObjectGeometry3D.setMousePressed(false);
		Point released= new Point(event.getPoint());
		Point3f point = NURBSDisplay3D.pixelToCoordinate(new Point3f(released.x, released.y, 0));
		// The release point is compared with the stored selection, so a press that hit nothing
		// leaves this step with nothing to do.
		if (curveIndex != -1) {
			NURBSCurve curve = ObjectGeometry3D.getNURBSCurve(curveIndex);
			if (pointIndex == -1) {
				Point4f center = ObjectGeometry3D.getCurveCenter(curve);
				int size = ObjectGeometry3D.getCurveSize(curve);
				// One distance, measured from the center to the release point, is added to every
				// control point. If it is (1, 0, 0), each point moves one unit along x and the
				// curve keeps its shape.
				Vector3f distance = ObjectGeometry3D.calculateDistance(point, new Point3f(center.x, center.y, center.z), displayYRotation, displayZRotation);
				for (int i = 0; i<size; i++) {
					Point4f controlPoint = ObjectGeometry3D.getCurvePoint(curve, i);
					controlPoint.x += distance.x;
					controlPoint.y += distance.y;
					controlPoint.z += distance.z;
					ObjectGeometry3D.setCurvePoint(curve, controlPoint, i);
				}
				// The selection is reset so a later release without a new hit moves nothing.
				pointIndex = -2;
				curveIndex = -1;
			} else if (pointIndex >= 0) {
				Point4f old = ObjectGeometry3D.getCurvePoint(curve, pointIndex);
				Vector3f distance = ObjectGeometry3D.calculateDistance(point, new Point3f(old.x, old.y, old.z), displayYRotation, displayZRotation);
				// The old weight w is copied, so dragging a point changes only its position.
				Point4f newPosition = new Point4f(old.x+distance.x, old.y+distance.y, old.z+distance.z, old.w);
				ObjectGeometry3D.setCurvePoint(curve, newPosition, pointIndex);
				pointIndex = -2;
				curveIndex = -1;
			}
		}
		// Surfaces are handled like curves. The whole surface is moved when its center was hit,
		// otherwise the single control point.
		if (surfaceIndex != -1) {
			BSplineSurfaceImpl surface = ObjectGeometry3D.getNURBSSurface(surfaceIndex);
			if (pointIndex == -1) {
				Point4f center = ObjectGeometry3D.getSurfaceCenter(surface);
				int size = ObjectGeometry3D.getSurfaceSize(surface);
				Vector3f distance = ObjectGeometry3D.calculateDistance(point, new Point3f(center.x, center.y, center.z), displayYRotation, displayZRotation);
				for (int i = 0; i<size; i++) {
					Point4f controlPoint = ObjectGeometry3D.getSurfacePoint(surface, i);
					controlPoint.x += distance.x;
					controlPoint.y += distance.y;
					controlPoint.z += distance.z;
					ObjectGeometry3D.setSurfacePoint(surface, controlPoint, i);
				}
				pointIndex = -2;
				surfaceIndex = -1;
			} else if (pointIndex >= 0) {
				Point4f old = ObjectGeometry3D.getSurfacePoint(surface, pointIndex);
				Vector3f distance = ObjectGeometry3D.calculateDistance(point, new Point3f(old.x, old.y, old.z), displayYRotation, displayZRotation);
				Point4f newPosition = new Point4f(old.x+distance.x, old.y+distance.y, old.z+distance.z, old.w);
				ObjectGeometry3D.setSurfacePoint(surface, newPosition, pointIndex);
				// Clearing both indices ends the drag.
				pointIndex = -2;
				surfaceIndex = -1;
			}
		}
	}
	
}
