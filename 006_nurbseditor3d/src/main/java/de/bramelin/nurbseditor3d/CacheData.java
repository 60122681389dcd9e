package de.bramelin.nurbseditor3d;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Groups the vertex, normal, texture and index buffers with their sizes and ids.
 */
class CacheData {
	
	int vsize;
	
	/**
	 * Vertex Buffer.
	 */
	FloatBuffer vb;
	int nsize;
	int tsize;
	
	
	/**
	 * Normal  Buffer.
	 */
	ByteBuffer nb;
	
	/**
	 * texture Buffer.
	 */
	FloatBuffer uvb;
	
	/**
	 * indices Buffer.
	 */
	IntBuffer ib;
	
	/**
	 * Polygon count.
	 */
	int polygonSize;
	
	
	/**
	 * Temp Buffer Ids.
	 */
	int[] id;
}
