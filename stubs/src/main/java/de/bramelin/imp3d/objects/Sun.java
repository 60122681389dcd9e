// Stand-in for the platform's sun de.bramelin.imp3d.objects.Sun: only its solar position is used.
package de.bramelin.imp3d.objects;

public class Sun
{
	/**
	 * Direction to the sun as {east, up, north} (a unit vector; up is the sine of the
	 * elevation) at the latitude in degrees, on the day of the year, at the solar time.
	 */
	public static double[] calcPos (float latitude, int dayOfYear, int hour, int minute)
	{
		double phi = Math.toRadians (latitude);
		double decl = Math.toRadians (23.45 * Math.sin (2 * Math.PI * (284 + dayOfYear) / 365.0));
		double h = Math.toRadians (15 * (hour + minute / 60.0 - 12));
		return new double[] {
			-Math.cos (decl) * Math.sin (h),
			Math.sin (phi) * Math.sin (decl) + Math.cos (phi) * Math.cos (decl) * Math.cos (h),
			Math.cos (phi) * Math.sin (decl) - Math.sin (phi) * Math.cos (decl) * Math.cos (h)};
	}
}
