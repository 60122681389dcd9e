package de.bramelin.skymodellibrary;

import de.bramelin.imp3d.objects.CIELighting;
import de.bramelin.imp3d.objects.PerezSunSky;
import de.bramelin.imp3d.objects.Sky;
import de.bramelin.imp3d.objects.SkyDome;
import de.bramelin.imp3d.shading.HosekWilkieSkyLight;
import de.bramelin.imp3d.shading.PragueSkyModelLight;
import de.bramelin.imp3d.shading.Preetham;

/**
 * Factory and name constants for the available sky models.
 *
 * <p>This class is not instantiable; it only provides static
 * factory methods and model names.
 */
public final class SkyModelLibrary {

	private SkyModelLibrary() {}

	// ── Names of sky models ───────────────────────────────────────────────────

	/** Sky models realised as a shader on a {@link Sky}. */
	public static final String PREETHAM     = "Preetham (1999)";
	/**
	 * These strings are repeated by value in ENV_SHADER_NAMES and ALL_NAMES, so a renamed or added
	 * model must be carried into those arrays too.
	 */
	public static final String HOSEK_WILKIE = "Hosek-Wilkie (2012)";
	public static final String PRAGUE       = "Prague Sky Model (2021)";

	/** Sky models realised as their own scene-graph light nodes. */
	public static final String OVERCAST = "SkyDome \u2014 Isotropic Overcast";
	/**
	 * ALL_NAMES lists the shader names first and then these, each group in its own array's order;
	 * keep that order when adding a model.
	 */
	public static final String PEREZ    = "Perez All-Weather";
	public static final String CIE      = "CIE Standard Sky";

	// ── Grouped name arrays ───────────────────────────────────────────────────

	/** All shader-based sky model names. */
	public static final String[] ENV_SHADER_NAMES = {
		PREETHAM, HOSEK_WILKIE, PRAGUE
	};

	/** All light-node sky model names. */
	public static final String[] DISCRETE_LIGHT_NAMES = {
		OVERCAST, PEREZ, CIE
	};

	/** All sky model names (shader-based + light nodes). */
	public static final String[] ALL_NAMES = {
		PREETHAM, HOSEK_WILKIE, PRAGUE,
		OVERCAST, PEREZ, CIE
	};

	// ── Factory methods ───────────────────────────────────────────────────────

	/**
	 * Creates a {@link Sky} using a {@link Preetham} shader.
	 */
	public static Sky createPreetham()
	{
		// Each call builds a new Sky with its own new shader, so returned skies never share a
		// shader instance.
		Sky sky = new Sky();
		sky.setShader(new Preetham());
		return sky;
	}

	/**
	 * Creates a {@link Sky} using a {@link HosekWilkieSkyLight} shader.
	 */
	public static Sky createHosekWilkie()
	{
		Sky sky = new Sky();
		sky.setShader(new HosekWilkieSkyLight());
		return sky;
	}

	/**
	 * Creates a {@link Sky} using a {@link PragueSkyModelLight} shader.
	 */
	public static Sky createPrague()
	{
		Sky sky = new Sky();
		sky.setShader(new PragueSkyModelLight());
		return sky;
	}

	/**
	 * Creates a new {@link SkyDome} with its default settings.
	 */
	public static SkyDome createOvercast()
	{
		// Unlike the shader models, this and the next two factories return the light node itself
		// rather than a Sky.
		return new SkyDome();
	}

	/**
	 * Creates a new {@link PerezSunSky} with its default settings.
	 */
	public static PerezSunSky createPerez()
	{
		return new PerezSunSky();
	}

	/**
	 * Creates a new {@link CIELighting} with its default settings.
	 */
	public static CIELighting createCIE()
	{
		return new CIELighting();
	}
}
