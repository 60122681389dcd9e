// Stand-in for the platform's CIE standard sky light node de.bramelin.imp3d.objects.CIELighting (not rendered here).
package de.bramelin.imp3d.objects;

import de.bramelin.graph.impl.Node;

public class CIELighting extends Node
{
}
