// Stand-in for the platform's de.bramelin.math.BSplineCurveList: a list of B-spline curves read in a graph state.
package de.bramelin.math;

import de.bramelin.graph.Cache;
import de.bramelin.graph.GraphState;

public interface BSplineCurveList
{
	boolean dependsOnContext ();

	void writeStamp (Cache.Entry cache, GraphState gs);

	boolean areCurvesCompatible (GraphState gs);

	int getSize (GraphState gs);

	int getSize (int curve, GraphState gs);

	int getDegree (int curve, GraphState gs);

	int getDimension (int curve, GraphState gs);

	boolean isRational (int curve, GraphState gs);

	float getKnot (int curve, int index, GraphState gs);

	int getVertex (float[] out, int curve, int index, GraphState gs);
}
