// Stand-in for the platform's shader type de.bramelin.imp3d.shading.Shader: what a Sky shows (not rendered here).
package de.bramelin.imp3d.shading;

public interface Shader
{
}
