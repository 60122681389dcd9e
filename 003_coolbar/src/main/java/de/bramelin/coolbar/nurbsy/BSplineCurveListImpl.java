/*
 * Exposes a two-dimensional float array as a list of B-spline curves, one curve per row. Every
 * curve is reported as degree 2, two-dimensional and non-rational, and each getter reads the array
 * directly without using the GraphState. The node writes nothing into its cache stamp and reports
 * no dependence on context. The static block registers points as the node type's managed field,
 * which _Field reads and writes by id 0.
 */
package de.bramelin.coolbar.nurbsy;

import de.bramelin.graph.Cache;
import de.bramelin.graph.GraphState;
import de.bramelin.graph.impl.Node;
import de.bramelin.math.BSplineCurveList;
import de.bramelin.reflect.ClassAdapter;
import de.bramelin.reflect.Type;

public class BSplineCurveListImpl extends de.bramelin.graph.impl.Node 
implements BSplineCurveList {

	/**
	 * Row index selects the curve and column index selects the knot or vertex.
	 */
	float[][] points;
	
	public BSplineCurveListImpl(float[][] points) {
		this.points = points;
	}
	
	public BSplineCurveListImpl() {
	}

	private static final class _Field extends Node.NType.Field {
		private final int id;

		_Field(String name, int modifiers, Type type, Type componentType, int id) {
			super(BSplineCurveListImpl.$TYPE, name, modifiers, type, componentType);
			this.id = id;
		}

		@Override
		protected void setObjectImpl(Object o,Object value) {
			switch (id) {
				case 0:
					((BSplineCurveListImpl)o).points=(float[][])value;
					return;
			}
			super.setObjectImpl(o,value);
		}

		@Override
		public Object getObject(Object o) {
			switch (id) {
				case 0:
					return ((BSplineCurveListImpl)o).points;
			}
			return super.getObject(o);
		}
	}

	public static final Node.NType $TYPE;

	public static final de.bramelin.graph.impl.Node.NType.Field points$FIELD;

	static {
		$TYPE = new Node.NType(new BSplineCurveListImpl());
		$TYPE.addManagedField(points$FIELD = new _Field("points", 8388608, ClassAdapter.wrap(float[][].class), null, 0));
		$TYPE.validate();
	}

	protected de.bramelin.graph.impl.Node.NType getNTypeImpl() {
		return $TYPE;
	}

	protected de.bramelin.graph.impl.Node newInstance() {
		return new BSplineCurveListImpl();
	}

	
	@Override
	public boolean dependsOnContext() {
		// The results depend only on points, so the graph context is never consulted.
		return false;
	}

	@Override
	public void writeStamp(Cache.Entry cache, GraphState gs) {
	}

	@Override
	public boolean areCurvesCompatible(GraphState gs) {
		return true;
	}

	@Override
	public float getKnot(int curve, int index, GraphState gs) {
		// A knot is the stored value itself, the same number getVertex places in its first
		// coordinate.
		return points[curve][index];
	}

	@Override
	public int getDegree(int curve, GraphState gs) {
		return 2;
	}

	@Override
	public int getSize(int curve, GraphState gs) {
		// Every curve reports the length of row 0, whatever curve is asked for.
		return points[0].length;
	}

	@Override
	public int getDimension(int curve, GraphState gs) {
		return 2;
	}

	@Override
	public int getSize(GraphState gs) {
		// The curve count is the number of rows.
		return points.length;
	}

	@Override
	public boolean isRational(int curve, GraphState gs) {
		return false;
	}

	@Override
	public int getVertex(float[] out, int curve, int index, GraphState gs) {
		// The stored value becomes the first coordinate and the column index the second, so
		// points[1][3] = 0.5 yields out = {0.5, 3}.
		out[0]=points[curve][index];
		out[1]=index;
		return 0;
	}
	
	
}
