// Stand-in for the platform's light interface de.bramelin.imp3d.shading.Light (lights are not rendered here).
package de.bramelin.imp3d.shading;

public interface Light
{
}
