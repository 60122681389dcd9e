package de.bramelin.c4d;

import de.bramelin.c4d.model.C4D;
import de.bramelin.c4d.model.Graph;
import de.bramelin.util.WrapException;
import de.bramelin.vecmath.Math2;
import de.bramelin.xl.lang.Aggregate;
import de.bramelin.xl.util.ObjectList;
import de.bramelin.xl.util.Operators;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

public class Library
{
	public static void println (String msg)
	{
		C4D.println (msg);
	}

	public static void print (String msg)
	{
		C4D.print (msg);
	}

	public static void println (Object msg)
	{
		C4D.println (String.valueOf (msg));
	}

	public static Graph graph ()
	{
		return (Graph) C4D.RUNTIME.currentGraph ();
	}

	public static void derive ()
	{
		graph ().derive ();
	}
	
	/**
	 * Both bounds are inclusive. For example, irandom(1, 3) draws nextInt(3), which gives 0..2,
	 * then adds 1 to return 1..3. max must not be less than min.
	 */
	public static int irandom (int min, int max)
	{
		return Operators.getRandomGenerator ().nextInt (max+1-min) + min;
	}
	
	public static double random (double min, double max)
	{
		return Operators.getRandomGenerator ().nextDouble () * (max-min) + min;
	}

	public static double normal(double mu, double sigma)
	{
		return mu + sigma * Operators.getRandomGenerator ().nextGaussian ();
	}

	/**
	 * Only the translation columns of the two global matrices are compared, so rotation and scale
	 * make no difference. Skipping the square root suits plain distance comparisons.
	 */
	public static double distanceSquared (BaseObject obj, BaseObject obj2)
	{
		Matrix4d m = obj.getMg ();
		double x = m.m03, y = m.m13, z = m.m23, t;
		m = obj2.getMg ();
		return (t = x - m.m03) * t + (t = y - m.m13) * t + (t = z - m.m23) * t;
	}

	public static double distance (BaseObject obj, BaseObject obj2)
	{
		return Math.sqrt (distanceSquared (obj, obj2));
	}
	
	public static final Vector3d X_UP = new Vector3d ();
	public static final Vector3d Y_UP = new Vector3d ();
	public static final Vector3d Z_UP = new Vector3d ();
	public static final Vector3d X_DOWN = new Vector3d ();
	public static final Vector3d Y_DOWN = new Vector3d ();
	public static final Vector3d Z_DOWN = new Vector3d ();
	public static final Matrix4d IDENTITY = new Matrix4d ();
	
	static
	{
		X_UP.x = 1;
		Y_UP.y = 1;
		Z_UP.z = 1;
		X_DOWN.x = -1;
		Y_DOWN.y = -1;
		Z_DOWN.z = -1;
		IDENTITY.setIdentity ();
	}
	
    private static final double EPSILON = 1E-20;

	/**
	 * Computes the rotation transform to rotate the node's up vector to point
	 * into the global direction <code>direction</code> by at most an amount
	 * of <code>e</code> radians. The returned transform is relative to the
	 * local coordinate system.
	 * 
	 * @param m the current transformation matrix of a node
	 * @param direction direction to rotate into
	 * @param e maximal amount of rotation (in radians)
	 * @return relative rotation transform
	 */
	public static Matrix4d directionalTropism (Matrix4d m, Tuple3d direction, double e)
	{
        // dir is the node's up axis (column 1 of m) crossed with direction. Turning about this
        // axis by a positive angle moves up toward direction.
        Vector3d dir = new Vector3d
			(direction.z * m.m11 - direction.y * m.m21,
			 direction.x * m.m21 - direction.z * m.m01,
			 direction.y * m.m01 - direction.x * m.m11);
		// |up x d| / |up| is |d| times the sine of the angle between up and d. The step therefore
		// shrinks as up lines up with d and is zero when they are parallel. For a unit d at 90
		// degrees e stays as given; at 30 degrees it is halved.
		e *= Math.sqrt (dir.lengthSquared () / (m.m01 * m.m01 + m.m11 * m.m11 + m.m21 * m.m21));
		// Very small rotations return the shared IDENTITY instance, so callers must not modify the
		// returned matrix.
		if (e * e < EPSILON)
		{
			return IDENTITY;
		}
		// The axis was computed in global coordinates. Mapping it into the node's frame makes the
		// result a relative transform.
		Math2.invTransformVector (m, dir);
        Matrix4d result = new Matrix4d ();
        result.set (new AxisAngle4d (dir, e));
        return result;
	}

	/**
	 * Computes the rotation transform to rotate the node's up vector to point
	 * into direction of the position <code>target</code> by at most an amount
	 * of <code>e</code> radians. The returned transform is relative to the
	 * local coordinate system.
	 * 
	 * @param m the current transformation matrix of a node
	 * @param target point to rotate towards
	 * @param e maximal amount of rotation (in radians)
	 * @return relative rotation transform
	 */
	public static Matrix4d positionalTropism (Matrix4d m, Tuple3d target, double e)
	{
		double x = target.x - m.m03, y = target.y - m.m13, z = target.z - m.m23;
		double l = x * x + y * y + z * z;
		// A target at the node's own origin gives no direction, so no rotation is applied.
		if (l > 0)
		{
	        Vector3d dir = new Vector3d
				(z * m.m11 - y * m.m21,
				 x * m.m21 - z * m.m01,
				 y * m.m01 - x * m.m11);
			// Dividing by l as well removes the target's distance, leaving only the sine of the
			// angle.
			e *= Math.sqrt (dir.lengthSquared () /
				(l * (m.m01 * m.m01 + m.m11 * m.m11 + m.m21 * m.m21)));
			if (e * e < EPSILON)
			{
				return IDENTITY;
			}
			Math2.invTransformVector (m, dir);
	        Matrix4d result = new Matrix4d ();
	        result.set (new AxisAngle4d (dir, e));
	        return result;
		}
		return IDENTITY;
	}
	
	/**
	 * Computes the rotation transform to rotate the node's up vector to point
	 * into direction orthogonal to the global direction <code>direction</code>
	 * by at most an amount of <code>e</code> radians. The returned transform
	 * is relative to the local coordinate system.
	 * 
	 * @param m the current transformation matrix of a node
	 * @param direction direction to rotate orthogonal to
	 * @param e maximal amount of rotation (in radians)
	 * @return relative rotation transform
	 */
	public static Matrix4d orthogonalTropism (Matrix4d m, Tuple3d direction, double e)
	{
        Vector3d dir = new Vector3d
			(direction.z * m.m11 - direction.y * m.m21,
			 direction.x * m.m21 - direction.z * m.m01,
			 direction.y * m.m01 - direction.x * m.m11);
		// This is minus the cosine between up and direction, times |direction|. It is zero once up
		// is orthogonal to direction, and negative while up leans toward direction, which turns up
		// away from it.
		e *= -(m.m01 * direction.x + m.m11 * direction.y + m.m21 * direction.z)
			/ Math.sqrt (m.m01 * m.m01 + m.m11 * m.m11 + m.m21 * m.m21);
		if (e * e < EPSILON)
		{
			return IDENTITY;
		}
		Math2.invTransformVector (m, dir);
        Matrix4d result = new Matrix4d ();
        result.set (new AxisAngle4d (dir, e));
        return result;
	}
	
	/**
	 * Non-null values are collected during the aggregation. At the end, select(0) is called on the
	 * first value and select(1) on the rest, and ival holds the count. Every path returns 0, and
	 * no values selects nothing.
	 */
	public static int select (Aggregate aggregate, BaseObject value)
	{
		if (aggregate.initialize ())
		{
			aggregate.aval1 = new ObjectList ();
		}
		if (aggregate.isFinished ())
		{
			ObjectList<BaseObject> list = (ObjectList<BaseObject>) aggregate.aval1;
			aggregate.ival = list.size ();
			if (aggregate.ival > 0)
			{
				list.get(0).select (0);
				for (int i = 1; i < aggregate.ival; i++)
				{
					list.get(i).select (1);
				}
				return 0;
			}
			else
			{
				return 0;
			}
		}
		else
		{
			if (value != null)
			{
				((ObjectList<BaseObject>) aggregate.aval1).add (value);
			}
			return 0;
		}
	}

	public static BaseDocument document ()
	{
		return C4D.getCurrentDocument ();
	}

	/**
	 * aval is created from the aggregate's type, zeroed, and accumulates the sum while ival counts
	 * the inputs. At the end the sum is divided by the count. With no input the result stays the
	 * zero vector.
	 */
	public static void mean (Aggregate agg, Tuple3d t)
	{
		if (agg.initialize ())
		{
			try
			{
				agg.aval = agg.getType ().newInstance ();
			}
			catch (Exception e)
			{
				// Instantiation failures are rethrown as an unchecked wrapper.
				throw new WrapException (e);
			}
			((Tuple3d) agg.aval).set (0, 0, 0);
			agg.ival = 0;
		}
		if (agg.isFinished ())
		{
			if (agg.ival > 1)
			{
				((Tuple3d) agg.aval).scale (1d / agg.ival);
			}
		}
		else
		{
			((Tuple3d) agg.aval).add (t);
			agg.ival++;
		}
	}

	public static void sum (Aggregate agg, Tuple3d t)
	{
		if (agg.initialize ())
		{
			try
			{
				agg.aval = agg.getType ().newInstance ();
			}
			catch (Exception e)
			{
				throw new WrapException (e);
			}
			((Tuple3d) agg.aval).set (0, 0, 0);
		}
		if (!agg.isFinished ())
		{
			((Tuple3d) agg.aval).add (t);
		}
	}
	
	/**
	 * This averages the matrices element by element. For example, translations to x=2 and x=4 give
	 * m03 = 3. The mean of rotations is generally not a rotation.
	 */
	public static void mean (Aggregate agg, Matrix4d m)
	{
		if (agg.initialize ())
		{
			try
			{
				agg.aval = agg.getType ().newInstance ();
			}
			catch (Exception e)
			{
				throw new WrapException (e);
			}
			((Matrix4d) agg.aval).setZero ();
			agg.ival = 0;
		}
		if (agg.isFinished ())
		{
			if (agg.ival > 1)
			{
				((Matrix4d) agg.aval).mul (1d / agg.ival);
			}
		}
		else
		{
			((Matrix4d) agg.aval).add (m);
			agg.ival++;
		}
	}

	/**
	 * Column 1 is the up axis used by the tropism methods, and column 3 is the translation.
	 */
	public static Vector3d operator$index (Matrix4d m, int column)
	{
		Vector3d v = new Vector3d ();
		switch (column)
		{
			case 0: v.x = m.m00; v.y = m.m10; v.z = m.m20; break;
			case 1: v.x = m.m01; v.y = m.m11; v.z = m.m21; break;
			case 2: v.x = m.m02; v.y = m.m12; v.z = m.m22; break;
			case 3: v.x = m.m03; v.y = m.m13; v.z = m.m23; break;
			default:
				throw new ArrayIndexOutOfBoundsException
					("column must be 0 to 3 and is " + column);
		}
		return v;
	}

	/**
	 * Column 1 of the result is the normalized input. Column 2 is perpendicular to it, with one
	 * component set to zero; which one depends on whether |x| or |y| is larger, so the divisor
	 * cannot vanish for non-zero input. Column 0 is their cross product. A zero-length input
	 * yields NaN, and the translation stays zero.
	 */
	public static Matrix4d getOrthogonalBasis (Tuple3d in)
	{
		Matrix4d out = new Matrix4d ();
		double inverseLength = 1 / Math.sqrt (in.x * in.x + in.y * in.y + in.z * in.z);
		out.m01 = in.x * inverseLength;
		out.m11 = in.y * inverseLength;
		out.m21 = in.z * inverseLength;
		if (Math.abs (in.x) > Math.abs (in.y))
		{
			double f = 1 / Math.sqrt (in.x * in.x + in.z * in.z);
			out.m02 = in.z * f;
			out.m12 = 0;
			out.m22 = -in.x * f;
		}
		else
		{
			double f = 1 / Math.sqrt (in.y * in.y + in.z * in.z);
			out.m02 = 0;
			out.m12 = in.z * f;
			out.m22 = -in.y * f;
		}
		out.m00 = out.m11 * out.m22 - out.m21 * out.m12;
		out.m10 = out.m21 * out.m02 - out.m01 * out.m22;
		out.m20 = out.m01 * out.m12 - out.m11 * out.m02;
		out.m33 = 1;
		return out;
	}

	public static double noise (double x, double y, double z)
	{
		// The coordinates are narrowed to float before sampling.
		return Math2.noise ((float) x, (float) y, (float) z);
	}

	public static double noise (Tuple3d v)
	{
		return Math2.noise ((float) v.x, (float) v.y, (float) v.z);
	}

	public static Vector3d dNoise (double x, double y, double z)
	{
		Vector3f p = new Vector3f ();
		Math2.dNoise (p, (float) x, (float) y, (float) z);
		return new Vector3d (p);
	}

	public static Vector3d dNoise (Tuple3d v)
	{
		return dNoise (v.x, v.y, v.z);
	}

}
