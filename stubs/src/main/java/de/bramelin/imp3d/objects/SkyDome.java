// Stand-in for the platform's isotropic overcast sky light node de.bramelin.imp3d.objects.SkyDome (not rendered here).
package de.bramelin.imp3d.objects;

import de.bramelin.graph.impl.Node;

public class SkyDome extends Node
{
}
