/*
 * Builds a height map whose row x is filled by a polynomial in the column y, with coefficients
 * ftf[i] evaluated at x.
 */
package de.bramelin.coolbar.nurbsy;

import de.bramelin.xl.lang.FloatToFloat;

public class Library{

	
	public static HightMapArray getHightMapArray(int height,int width,FloatToFloat... ftf){
		float[][] data=new float[height][width];
		float[] coefficients=new float[ftf.length];
		for (int x = 0; x < height; x++) {
			// coefficients of the polynomial in y for this row
			for (int i = 0; i < coefficients.length; i++)
				coefficients[i]=ftf[i].evaluateFloat(x);
			
			for (int y = 0; y < width; y++) {
				float d=0;
				// Powers start at the coefficient count and go down to 1, so with two functions a
				// and b a cell is a(x)·y² + b(x)·y, with no constant term; with no functions every
				// height is 0.
				int exponent=coefficients.length;
				for (int i = 0; i < coefficients.length; i++) {
					d+=coefficients[i]*Math.pow(y, exponent);
					exponent--;
				}
				data[x][y]=d;
			}
		}
		return new HightMapArray(data);
	}
	
	
}
