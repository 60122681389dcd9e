// Stand-in for the platform's Perez all-weather sky light node de.bramelin.imp3d.objects.PerezSunSky (not rendered here).
package de.bramelin.imp3d.objects;

import de.bramelin.graph.impl.Node;

public class PerezSunSky extends Node
{
}
