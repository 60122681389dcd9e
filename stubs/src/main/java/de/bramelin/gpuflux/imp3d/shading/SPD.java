// Stand-in for the platform's spectral power distribution de.bramelin.gpuflux.imp3d.shading.SPD (its data is not used here).
package de.bramelin.gpuflux.imp3d.shading;

public class SPD
{
}
