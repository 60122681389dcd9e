// Stand-in for the platform's Prague sky model shader de.bramelin.imp3d.shading.PragueSkyModelLight (its dataset is not read here).
package de.bramelin.imp3d.shading;

public class PragueSkyModelLight implements Shader
{
}
