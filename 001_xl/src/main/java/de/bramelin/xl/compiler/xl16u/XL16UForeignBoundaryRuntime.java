/*
 * Makes copies of int, long, float and double arrays; for primitive arrays the copy shares no
 * array object with the input at any level, so writes to one never show in the other. Fixed-depth
 * overloads for one, two and three dimensions use clone and rebuild each nested level with the
 * typed clone2D and clone3D helpers. Each Generic variant hands an array of any depth to the
 * reflective clonePrimitiveArray. Jagged row lengths and null rows are kept as they are.
 */
package de.bramelin.xl.compiler.xl16u;

import java.lang.reflect.Array;

/**
 * Runtime conversion helpers for the XL 1.6U foreign-boundary layer.
 * Each converter returns a copy of the given array, or {@code null} for {@code null}.
 */
public final class XL16UForeignBoundaryRuntime {

    /**
     * The private constructor keeps the class from being instantiated outside itself, since it
     * only holds static helpers.
     */
    private XL16UForeignBoundaryRuntime() {
    }

    public static int[] toPlainIntArray(int[] values) {
        // One clone is enough for a single dimension because primitive elements are copied by
        // value.
        return values == null ? null : values.clone();
    }

    public static int[][] toPlainIntArray(int[][] values) {
        return clone2D(values);
    }

    public static int[][][] toPlainIntArray(int[][][] values) {
        return clone3D(values);
    }

    /**
     * Takes an Object so an array whose depth is only known at run time can be passed; the element
     * type is taken from the value itself, not from the method name.
     */
    public static Object toPlainIntArrayGeneric(Object values) {
        return clonePrimitiveArray(values);
    }

    public static long[] toPlainLongArray(long[] values) {
        return values == null ? null : values.clone();
    }

    public static long[][] toPlainLongArray(long[][] values) {
        return clone2D(values);
    }

    public static long[][][] toPlainLongArray(long[][][] values) {
        return clone3D(values);
    }

    public static Object toPlainLongArrayGeneric(Object values) {
        return clonePrimitiveArray(values);
    }

    public static float[] toPlainFloatArray(float[] values) {
        return values == null ? null : values.clone();
    }

    public static float[][] toPlainFloatArray(float[][] values) {
        return clone2D(values);
    }

    public static float[][][] toPlainFloatArray(float[][][] values) {
        return clone3D(values);
    }

    public static Object toPlainFloatArrayGeneric(Object values) {
        return clonePrimitiveArray(values);
    }

    public static double[] toPlainDoubleArray(double[] values) {
        return values == null ? null : values.clone();
    }

    public static double[][] toPlainDoubleArray(double[][] values) {
        return clone2D(values);
    }

    public static double[][][] toPlainDoubleArray(double[][][] values) {
        return clone3D(values);
    }

    public static Object toPlainDoubleArrayGeneric(Object values) {
        return clonePrimitiveArray(values);
    }

    /**
     * Copies an array of any depth by recursion. Example: for a long[2][3] the component type is
     * long[], so a new long[][] of length 2 is created with null rows, and each row is replaced by
     * a recursive copy whose component type is long, which ends in System.arraycopy of its 3
     * elements.
     */
    private static Object clonePrimitiveArray(Object values) {
        // This is also the base case for null rows met during recursion, which are stored back as
        // null.
        if (values == null) {
            return null;
        }
        Class<?> arrayType = values.getClass();
        if (!arrayType.isArray()) {
            // A non-array value such as a boxed Integer is rejected here rather than copied.
            throw new IllegalArgumentException("Expected primitive array value, got " + arrayType.getName());
        }
        Class<?> componentType = arrayType.getComponentType();
        int length = Array.getLength(values);
        // Creating the result from the component type gives it the same runtime type as the input,
        // for example int[][] for an int[][].
        Object result = Array.newInstance(componentType, length);
        if (componentType.isArray()) {
            for (int i = 0; i < length; i++) {
                Array.set(result, i, clonePrimitiveArray(Array.get(values, i)));
            }
        } else {
            // At the innermost level one bulk copy moves the primitive values without per-element
            // reflection.
            System.arraycopy(values, 0, result, 0, length);
        }
        return result;
    }

    /**
     * values.clone() only copies the row references, so the loop replaces each row with its own
     * clone; without the loop the result would still share rows with the input. Example:
     * {{1,2},{3}} yields a new outer array holding new rows {1,2} and {3}.
     */
    private static int[][] clone2D(int[][] values) {
        if (values == null) {
            return null;
        }
        int[][] result = values.clone();
        for (int i = 0; i < result.length; i++) {
            // Null rows stay null instead of causing a NullPointerException.
            result[i] = result[i] == null ? null : result[i].clone();
        }
        return result;
    }

    /**
     * Same pattern one level deeper: the outer clone shares the planes until each is replaced by
     * its clone2D copy.
     */
    private static int[][][] clone3D(int[][][] values) {
        if (values == null) {
            return null;
        }
        int[][][] result = values.clone();
        for (int i = 0; i < result.length; i++) {
            result[i] = clone2D(result[i]);
        }
        return result;
    }

    /**
     * The long, float and double helpers below repeat the int versions with only the element type
     * changed.
     */
    private static long[][] clone2D(long[][] values) {
        if (values == null) {
            return null;
        }
        long[][] result = values.clone();
        for (int i = 0; i < result.length; i++) {
            result[i] = result[i] == null ? null : result[i].clone();
        }
        return result;
    }

    private static long[][][] clone3D(long[][][] values) {
        if (values == null) {
            return null;
        }
        long[][][] result = values.clone();
        for (int i = 0; i < result.length; i++) {
            result[i] = clone2D(result[i]);
        }
        return result;
    }

    private static float[][] clone2D(float[][] values) {
        if (values == null) {
            return null;
        }
        float[][] result = values.clone();
        for (int i = 0; i < result.length; i++) {
            result[i] = result[i] == null ? null : result[i].clone();
        }
        return result;
    }

    private static float[][][] clone3D(float[][][] values) {
        if (values == null) {
            return null;
        }
        float[][][] result = values.clone();
        for (int i = 0; i < result.length; i++) {
            result[i] = clone2D(result[i]);
        }
        return result;
    }

    private static double[][] clone2D(double[][] values) {
        if (values == null) {
            return null;
        }
        double[][] result = values.clone();
        for (int i = 0; i < result.length; i++) {
            result[i] = result[i] == null ? null : result[i].clone();
        }
        return result;
    }

    private static double[][][] clone3D(double[][][] values) {
        if (values == null) {
            return null;
        }
        double[][][] result = values.clone();
        for (int i = 0; i < result.length; i++) {
            result[i] = clone2D(result[i]);
        }
        return result;
    }
}
