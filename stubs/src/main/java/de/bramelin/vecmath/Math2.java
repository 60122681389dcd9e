// Stand-in for the platform's math helpers de.bramelin.vecmath.Math2: inverse direction transform and gradient noise.
package de.bramelin.vecmath;

import java.util.Random;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

public final class Math2
{
	private static final int[] PERM = new int[512];

	static
	{
		int[] p = new int[256];
		for (int i = 0; i < 256; i++)
		{
			p[i] = i;
		}
		Random r = new Random (0);
		for (int i = 255; i > 0; i--)
		{
			int j = r.nextInt (i + 1), t = p[i];
			p[i] = p[j];
			p[j] = t;
		}
		for (int i = 0; i < 512; i++)
		{
			PERM[i] = p[i & 255];
		}
	}

	private Math2 ()
	{
	}

	/** Transforms the direction v by the inverse of the 3x3 part of m (translation ignored). */
	public static void invTransformVector (Matrix4d m, Vector3d v)
	{
		Matrix3d r = new Matrix3d ();
		m.getRotationScale (r);
		r.invert ();
		r.transform (v);
	}

	/** Gradient (Perlin) noise: zero at integer points, smooth, roughly in [-1, 1]. */
	public static float noise (float x, float y, float z)
	{
		return (float) noise ((double) x, (double) y, (double) z);
	}

	/** Stores the gradient of noise at (x, y, z) in out. */
	public static void dNoise (Vector3f out, float x, float y, float z)
	{
		double h = 1e-4;
		out.set ((float) ((noise (x + h, y, z) - noise (x - h, y, z)) / (2 * h)),
				 (float) ((noise (x, y + h, z) - noise (x, y - h, z)) / (2 * h)),
				 (float) ((noise (x, y, z + h) - noise (x, y, z - h)) / (2 * h)));
	}

	private static double noise (double x, double y, double z)
	{
		int X = (int) Math.floor (x) & 255, Y = (int) Math.floor (y) & 255, Z = (int) Math.floor (z) & 255;
		x -= Math.floor (x);
		y -= Math.floor (y);
		z -= Math.floor (z);
		double u = fade (x), v = fade (y), w = fade (z);
		int a = PERM[X] + Y, aa = PERM[a] + Z, ab = PERM[a + 1] + Z;
		int b = PERM[X + 1] + Y, ba = PERM[b] + Z, bb = PERM[b + 1] + Z;
		return lerp (w, lerp (v, lerp (u, grad (PERM[aa], x, y, z), grad (PERM[ba], x - 1, y, z)),
								 lerp (u, grad (PERM[ab], x, y - 1, z), grad (PERM[bb], x - 1, y - 1, z))),
						lerp (v, lerp (u, grad (PERM[aa + 1], x, y, z - 1), grad (PERM[ba + 1], x - 1, y, z - 1)),
								 lerp (u, grad (PERM[ab + 1], x, y - 1, z - 1), grad (PERM[bb + 1], x - 1, y - 1, z - 1))));
	}

	private static double fade (double t)
	{
		return t * t * t * (t * (t * 6 - 15) + 10);
	}

	private static double lerp (double t, double a, double b)
	{
		return a + t * (b - a);
	}

	private static double grad (int hash, double x, double y, double z)
	{
		int h = hash & 15;
		double u = (h < 8) ? x : y, v = (h < 4) ? y : ((h == 12) || (h == 14)) ? x : z;
		return (((h & 1) == 0) ? u : -u) + (((h & 2) == 0) ? v : -v);
	}
}
