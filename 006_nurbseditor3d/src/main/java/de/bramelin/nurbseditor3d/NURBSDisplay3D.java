package de.bramelin.nurbseditor3d;

import de.bramelin.imp3d.objects.NURBSCurve;
import de.bramelin.math.BSplineSurfaceImpl;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.util.FPSAnimator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.IntFunction;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLProfile;
import javax.media.opengl.awt.GLCanvas;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.vecmath.Point3f;
import javax.vecmath.Point4f;

/**
 * The editor's window: a GL canvas that draws the control points of the curves and surfaces
 * with their polylines and centers, a choice of what a click builds, and arrow keys that turn
 * the view.
 */
public class NURBSDisplay3D implements GLEventListener {

	/** GL object of the canvas, set when the canvas is drawn. */
	public static GL2 gl;

	/** Pixels per unit. */
	static final float SCALE = 100;

	/** Degrees an arrow key turns the view. */
	static final int ROTATION_STEP = 15;

	/** What a click builds: control points of the curve or the surface, or a new object. */
	static final String[] GEOMETRIES = {"Curve", "Surface", "Circle", "Plane"};

	/** Canvas size in pixels. */
	static int width = 600, height = 600;

	/** View rotation in degrees about the x, y and z axis; the keys turn y and z. */
	private static final int[] rotation = new int[3];

	private static String geometry = GEOMETRIES[0];

	public static int[] getRotation() {
		return rotation.clone();
	}

	static void rotate(int axis, int degrees) {
		rotation[axis] = (rotation[axis] + degrees) % 360;
	}

	public static String getGeometry() {
		return geometry;
	}

	static void setGeometry(String g) {
		geometry = g;
	}

	/**
	 * Maps a pixel of the canvas to the world point on the plane through the origin that
	 * faces the viewer, or null outside the canvas.
	 */
	public static Point3f pixelToCoordinate(Point3f pixel) {
		if (pixel.x < 0 || pixel.y < 0 || pixel.x >= width || pixel.y >= height) {
			return null;
		}
		Point3f p = new Point3f((pixel.x - width / 2f) / SCALE, (height / 2f - pixel.y) / SCALE, 0);
		ObjectGeometry3D.toWorld(p, rotation[1], rotation[2]);
		return p;
	}

	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				final GLCanvas canvas = new GLCanvas(new GLCapabilities(GLProfile.get(GLProfile.GL2)));
				canvas.setPreferredSize(new Dimension(width, height));
				canvas.addGLEventListener(new NURBSDisplay3D());
				canvas.addMouseListener(new InputListener());
				canvas.addKeyListener(new KeyAdapter() {
					@Override
					public void keyPressed(KeyEvent e) {
						switch (e.getKeyCode()) {
						case KeyEvent.VK_LEFT: rotate(1, -ROTATION_STEP); break;
						case KeyEvent.VK_RIGHT: rotate(1, ROTATION_STEP); break;
						case KeyEvent.VK_UP: rotate(2, ROTATION_STEP); break;
						case KeyEvent.VK_DOWN: rotate(2, -ROTATION_STEP); break;
						default:
						}
					}
				});
				final JComboBox<String> modes = new JComboBox<String>(GEOMETRIES);
				modes.setFocusable(false);
				modes.addActionListener(e -> setGeometry((String) modes.getSelectedItem()));
				final FPSAnimator animator = new FPSAnimator(canvas, 30);
				JFrame frame = new JFrame("NURBS Editor 3D");
				frame.add(modes, BorderLayout.NORTH);
				frame.add(canvas, BorderLayout.CENTER);
				frame.add(new JLabel("Click: add; drag a point or a red center: move; arrow keys: turn the view"), BorderLayout.SOUTH);
				frame.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						new Thread(() -> {
							animator.stop();
							System.exit(0);
						}).start();
					}
				});
				frame.pack();
				frame.setVisible(true);
				canvas.requestFocus();
				animator.start();
			}
		});
	}

	@Override
	public void init(GLAutoDrawable drawable) {
		gl = drawable.getGL().getGL2();
		gl.glClearColor(0.1f, 0.1f, 0.15f, 1);
	}

	@Override
	public void reshape(GLAutoDrawable drawable, int x, int y, int w, int h) {
		width = w;
		height = h;
		gl = drawable.getGL().getGL2();
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrtho(-w / 2f / SCALE, w / 2f / SCALE, -h / 2f / SCALE, h / 2f / SCALE, -10, 10);
		gl.glMatrixMode(GL2.GL_MODELVIEW);
	}

	@Override
	public void display(GLAutoDrawable drawable) {
		gl = drawable.getGL().getGL2();
		gl.glClear(GL.GL_COLOR_BUFFER_BIT);
		gl.glLoadIdentity();
		gl.glRotatef(rotation[1], 0, 1, 0);
		gl.glRotatef(rotation[2], 0, 0, 1);
		gl.glPointSize(ObjectGeometry3D.mousePressed ? 9 : 6);
		gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);
		for (int i = 0; i < ObjectGeometry3D.getCurveCounter(); i++) {
			final NURBSCurve curve = ObjectGeometry3D.getNURBSCurve(i);
			if (curve != null && ObjectGeometry3D.getCurveSize(curve) > 0) {
				int size = ObjectGeometry3D.getCurveSize(curve);
				gl.glColor3f(1, 0.9f, 0.3f);
				draw(cache(size, j -> ObjectGeometry3D.getCurvePoint(curve, j)), size, ObjectGeometry3D.getCurveCenter(curve));
			}
		}
		for (int i = 0; i < ObjectGeometry3D.getSurfaceCounter(); i++) {
			final BSplineSurfaceImpl surface = ObjectGeometry3D.getNURBSSurface(i);
			if (surface != null && ObjectGeometry3D.getSurfaceSize(surface) > 0) {
				int size = ObjectGeometry3D.getSurfaceSize(surface);
				gl.glColor3f(0.3f, 0.9f, 1);
				draw(cache(size, j -> ObjectGeometry3D.getSurfacePoint(surface, j)), surface.getUCount(), ObjectGeometry3D.getSurfaceCenter(surface));
			}
		}
		gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
	}

	@Override
	public void dispose(GLAutoDrawable drawable) {
	}

	/** Puts the control points into a vertex buffer. */
	private static CacheData cache(int size, IntFunction<Point4f> points) {
		CacheData data = new CacheData();
		data.vsize = size;
		data.vb = Buffers.newDirectFloatBuffer(3 * size);
		for (int i = 0; i < size; i++) {
			Point4f p = points.apply(i);
			data.vb.put(p.x).put(p.y).put(p.z);
		}
		data.vb.rewind();
		return data;
	}

	/**
	 * Draws the polylines through rows of row points and, where there is more than one row,
	 * through the columns, then the points in white and the center in red.
	 */
	private static void draw(CacheData data, int row, Point4f center) {
		gl.glVertexPointer(3, GL.GL_FLOAT, 0, data.vb);
		for (int first = 0; first < data.vsize; first += row) {
			gl.glDrawArrays(GL.GL_LINE_STRIP, first, Math.min(row, data.vsize - first));
		}
		for (int column = 0; row < data.vsize && column < row; column++) {
			data.vb.position(3 * column);
			gl.glVertexPointer(3, GL.GL_FLOAT, 3 * Buffers.SIZEOF_FLOAT * row, data.vb);
			gl.glDrawArrays(GL.GL_LINE_STRIP, 0, (data.vsize - column + row - 1) / row);
		}
		data.vb.rewind();
		gl.glVertexPointer(3, GL.GL_FLOAT, 0, data.vb);
		gl.glColor3f(1, 1, 1);
		gl.glDrawArrays(GL.GL_POINTS, 0, data.vsize);
		gl.glColor3f(1, 0.2f, 0.2f);
		gl.glBegin(GL.GL_POINTS);
		gl.glVertex3f(center.x, center.y, center.z);
		gl.glEnd();
	}
}
