/*
 * Builds a Swing browser for sky and environment-light models: a list on the left picks a model,
 * and a tabbed area shows a hemisphere preview with that model's parameter sliders, an HTML
 * description loaded from class-path resources, and generated Java setup code. The model's display
 * string is the shared key: it names the parameter card and selects the branch in refreshPreview,
 * currentConfigSnippet, scenarioSnippets and modelToClassName, so all of them must use identical
 * strings. Selecting a model shows its card, loads its description, renders the preview and
 * rewrites the code. Each parameter editor holds one callback that redoes preview and code only
 * while its own model is selected. Previews are small cached images computed from the slider
 * values with simple colour formulas.
 */
package de.bramelin.skymodellibrary;

import de.bramelin.imp3d.objects.Sun;
import de.bramelin.imp3d.shading.HosekWilkieSkyLight;
import de.bramelin.imp3d.shading.Preetham;
import de.bramelin.pf.ui.Context;
import de.bramelin.pf.ui.Panel;
import de.bramelin.pf.ui.UIToolkit;
import de.bramelin.pf.ui.swing.SwingPanel;
import de.bramelin.util.Map;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.vecmath.Vector3d;

/**
 * Sky Model Library — interactive panel listing the computational sky and
 * environment-light models available in GroIMP.
 */
public class SkyModelLibraryPanel
{
	/**
	 * First separator row of the model list. It has no parameter card. The selection listeners and
	 * the renderer recognise it either by exact match or by its two leading box-drawing
	 * characters.
	 */
	private static final String SEP_ENV =
		"\u2500\u2500 Environment Shaders \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";
	/**
	 * Second separator, placed before the last three list entries and handled exactly like the
	 * first one.
	 */
	private static final String SEP_DISC =
		"\u2500\u2500 Discrete Light Arrays \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";
	/**
	 * Text colour for separator rows, applied by SeparatorListCellRenderer.
	 */
	private static final Color  SEP_FG = new Color(120, 160, 200);

	/**
	 * Asks the toolkit for a panel for the given context and params, then fills its content pane
	 * with the browser that buildContent assembles.
	 */
	public static Panel createSkyModelLibraryPanel (Context ctx, Map params)
	{
		Panel p = UIToolkit.get (ctx).createPanel (ctx, null, params);
		// The cast requires a Swing-based toolkit. Any other Panel implementation throws
		// ClassCastException here.
		Container c = ((SwingPanel) p.getComponent ()).getContentPane ();
		c.setLayout (new BorderLayout ());
		c.add (buildContent (), BorderLayout.CENTER);
		return p;
	}

	// -----------------------------------------------------------------------

	private static JPanel buildContent ()
	{
		// ---- parameter editor panels -----------------------------------
		// SkyHemisphereView first so it can be referenced by the listeners below.
		final SkyHemisphereView hemisphereView = new SkyHemisphereView ();
		// The view sizes its picture from min(width, height), so a square preferred size avoids
		// empty side bands at first layout.
		hemisphereView.setPreferredSize (new Dimension (300, 300));

		// Card names below are the exact list strings, so paramCards.show(paramPanel, sel) can
		// switch cards with the selected value and needs no lookup table.
		final CardLayout paramCards = new CardLayout ();
		final JPanel paramPanel = new JPanel (paramCards);

		// One editor per model, created once and kept for the life of the panel, so slider
		// settings survive switching between models.
		final PreethamParams  preethamParams  = new PreethamParams ();
		final HosekParams     hosekParams     = new HosekParams ();
		final PragueParams    pragueParams    = new PragueParams ();
		final OvercastParams  overcastParams  = new OvercastParams ();
		final PerezParams     perezParams     = new PerezParams ();
		final CIEParams       cieParams       = new CIEParams ();

		paramPanel.add (preethamParams,  "Preetham (1999)");
		paramPanel.add (hosekParams,     "Hosek-Wilkie (2012)");
		paramPanel.add (pragueParams,    "Prague Sky Model (2021)");
		paramPanel.add (overcastParams,  "SkyDome \u2014 Isotropic Overcast");
		paramPanel.add (perezParams,     "Perez All-Weather");
		paramPanel.add (cieParams,       "CIE Standard Sky");

		// ---- documentation area ----------------------------------------
		final JEditorPane docPane = new JEditorPane ();
		// HTML content type, so the resource files from loadDoc are rendered as formatted text
		// rather than shown as raw markup.
		docPane.setContentType ("text/html");
		docPane.setEditable (false);

		// ---- code snippet area -----------------------------------------
		final JTextArea codeArea = new JTextArea ();
		codeArea.setEditable (false);
		codeArea.setFont (new Font ("Monospaced", Font.PLAIN, 12));

		// ---- model list (fills remaining left space) -------------------
		final DefaultListModel<String> listModel = new DefaultListModel<> ();
		// The list order fixes the indexes: entries 0 and 4 are separators, and index 1 is the
		// entry selected as the start state at the end of this method.
		listModel.addElement (SEP_ENV);
		listModel.addElement ("Preetham (1999)");
		listModel.addElement ("Hosek-Wilkie (2012)");
		listModel.addElement ("Prague Sky Model (2021)");
		listModel.addElement (SEP_DISC);
		listModel.addElement ("SkyDome \u2014 Isotropic Overcast");
		listModel.addElement ("Perez All-Weather");
		listModel.addElement ("CIE Standard Sky");

		final JList<String> modelList = new JList<> (listModel);
		modelList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		modelList.setCellRenderer (new SeparatorListCellRenderer ());
		// Separator rows must not stay selected. Clearing fires another selection event whose
		// value is null, and the second listener ignores it, so clicking a separator changes no
		// card, text or preview.
		modelList.addListSelectionListener (e -> {
			if (e.getValueIsAdjusting ()) return;
			String sel = modelList.getSelectedValue ();
			if (sel != null && (sel.equals (SEP_ENV) || sel.equals (SEP_DISC))) {
				modelList.clearSelection ();
			}
		});

		// ---- copy button -----------------------------------------------
		JButton copyBtn = new JButton ("copy code to clipboard");
		// Stays disabled until the first real model has been shown, because the code area is empty
		// before that.
		copyBtn.setEnabled (false);

		// ---- wire up list selection ------------------------------------
		modelList.addListSelectionListener (e -> {
			// Ignores intermediate events while the user drags across rows, so only the settled
			// selection triggers the rebuild below.
			if (e.getValueIsAdjusting ()) return;
			String sel = modelList.getSelectedValue ();
			// Null arises after clearSelection. The prefix test catches both separators without
			// naming them.
			if (sel == null || sel.startsWith ("\u2500\u2500")) return;
			// Card, description, preview and code are all updated from the same selection. The
			// preview and code read the current slider values of the selected model's editor, so
			// the views agree.
			paramCards.show (paramPanel, sel);
			loadDoc (docPane, sel);
			// Prague has no branch in refreshPreview and falls through to the ring diagram, which
			// is why pragueParams is not passed here.
			refreshPreview (hemisphereView, sel,
				preethamParams, hosekParams, overcastParams, perezParams, cieParams);
			updateCode (codeArea, sel,
				preethamParams, hosekParams, pragueParams, overcastParams, perezParams, cieParams);
			copyBtn.setEnabled (true);
		});

		// ---- wire up param panel changes to refresh preview + code -----
		preethamParams.addChangeListener (() -> {
			// The check against the selected name stops a change in one editor from replacing the
			// preview and code of a different model.
			String sel = modelList.getSelectedValue ();
			if ("Preetham (1999)".equals (sel)) {
				refreshPreview (hemisphereView, sel,
					preethamParams, hosekParams, overcastParams, perezParams, cieParams);
				updateCode (codeArea, sel,
					preethamParams, hosekParams, pragueParams, overcastParams, perezParams, cieParams);
			}
		});
		hosekParams.addChangeListener (() -> {
			String sel = modelList.getSelectedValue ();
			if ("Hosek-Wilkie (2012)".equals (sel)) {
				refreshPreview (hemisphereView, sel,
					preethamParams, hosekParams, overcastParams, perezParams, cieParams);
				updateCode (codeArea, sel,
					preethamParams, hosekParams, pragueParams, overcastParams, perezParams, cieParams);
			}
		});
		// Prague changes only rewrite the code, because its preview is a fixed diagram that
		// depends on no slider.
		pragueParams.addChangeListener (() -> {
			String sel = modelList.getSelectedValue ();
			if ("Prague Sky Model (2021)".equals (sel))
				updateCode (codeArea, sel,
					preethamParams, hosekParams, pragueParams, overcastParams, perezParams, cieParams);
		});
		overcastParams.addChangeListener (() -> {
			String sel = modelList.getSelectedValue ();
			if ("SkyDome \u2014 Isotropic Overcast".equals (sel)) {
				refreshPreview (hemisphereView, sel,
					preethamParams, hosekParams, overcastParams, perezParams, cieParams);
				updateCode (codeArea, sel,
					preethamParams, hosekParams, pragueParams, overcastParams, perezParams, cieParams);
			}
		});
		perezParams.addChangeListener (() -> {
			String sel = modelList.getSelectedValue ();
			if ("Perez All-Weather".equals (sel)) {
				refreshPreview (hemisphereView, sel,
					preethamParams, hosekParams, overcastParams, perezParams, cieParams);
				updateCode (codeArea, sel,
					preethamParams, hosekParams, pragueParams, overcastParams, perezParams, cieParams);
			}
		});
		cieParams.addChangeListener (() -> {
			String sel = modelList.getSelectedValue ();
			if ("CIE Standard Sky".equals (sel)) {
				refreshPreview (hemisphereView, sel,
					preethamParams, hosekParams, overcastParams, perezParams, cieParams);
				updateCode (codeArea, sel,
					preethamParams, hosekParams, pragueParams, overcastParams, perezParams, cieParams);
			}
		});

		// ---- wire up copy-to-clipboard ---------------------------------
		copyBtn.addActionListener (e -> {
			// Copies the whole text area, configuration plus scenarios, as plain text. An empty
			// area leaves the clipboard untouched.
			String code = codeArea.getText ();
			if (code != null && !code.isEmpty ()) {
				java.awt.datatransfer.StringSelection ss =
					new java.awt.datatransfer.StringSelection (code);
				// A null owner means no callback is made when another application later replaces
				// the clipboard content.
				Toolkit.getDefaultToolkit ()
					.getSystemClipboard ().setContents (ss, null);
			}
		});

		// ---- right tabs: Preview (with inline params) / Doc / Code -----
		JTabbedPane tabs = new JTabbedPane ();

		// Preview tab: hemisphere view on top, parameter card below
		JPanel previewPanel = new JPanel (new BorderLayout ());
		previewPanel.add (hemisphereView, BorderLayout.CENTER);
		// Wrapped in a scroll pane because taller editors, such as the Prague or Perez ones, can
		// need more height than the space below the preview.
		previewPanel.add (new JScrollPane (paramPanel), BorderLayout.SOUTH);
		tabs.addTab ("Preview", previewPanel);
		tabs.addTab ("Documentation", new JScrollPane (docPane));
		tabs.addTab ("Code", new JScrollPane (codeArea));

		// ---- left panel: model list fills all available vertical space --
		JPanel left = new JPanel (new BorderLayout ());
		left.setBorder (BorderFactory.createEmptyBorder (4, 4, 4, 4));
		left.add (new JScrollPane (modelList), BorderLayout.CENTER);
		// Preferred width 240 plus the 4-pixel border is what the divider position of 245 below is
		// based on.
		left.setPreferredSize (new Dimension (240, 380));

		// ---- bottom strip: copy button only ----------------------------
		JPanel bottom = new JPanel (new FlowLayout (FlowLayout.RIGHT, 6, 4));
		bottom.add (copyBtn);

		// ---- horizontal split: list | tabs -----------------------------
		JSplitPane split = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT, left, tabs);
		split.setDividerLocation (245);
		// Resize weight 0 gives all extra width to the tabs when the window grows, keeping the
		// list at its divider position.
		split.setResizeWeight (0.0);

		JPanel root = new JPanel (new BorderLayout ());
		root.add (split, BorderLayout.CENTER);
		root.add (bottom, BorderLayout.SOUTH);
		root.setPreferredSize (new Dimension (800, 480));

		// ---- initial state ---------------------------------------------
		modelList.setSelectedIndex (1); // Preetham
		// The setSelectedIndex call just before this line runs after every listener is attached,
		// so it drives the full selection path. The returned panel therefore arrives with card,
		// description, preview and code already filled in.
		return root;
	}

	// -----------------------------------------------------------------------

	private static void refreshPreview (
		SkyHemisphereView view, String model,
		PreethamParams pp, HosekParams hp,
		OvercastParams op, PerezParams pzp, CIEParams cp)
	{
		// Builds a fresh shader object from the editor values on each call and hands it to the
		// view, which renders immediately. The branch is chosen by string comparison with the list
		// values, so any name that matches no branch lands in the final else and gets the ring
		// diagram.
		if ("Preetham (1999)".equals (model)) {
			Preetham p = new Preetham ();
			p.setTurbidity (pp.turbidity ());
			p.setSun (pp.sunDirection ());
			view.setPreetham (p);
		} else if ("Hosek-Wilkie (2012)".equals (model)) {
			HosekWilkieSkyLight hw = new HosekWilkieSkyLight ();
			hw.setTurbidity (hp.turbidity ());
			hw.setAlbedo (hp.albedo ());
			hw.setSun (hp.sunDirection ());
			view.setHosek (hw);
		} else if ("SkyDome — Isotropic Overcast".equals (model)) {
			// The overcast preview depends only on total power; renderOvercast maps it to
			// brightness.
			view.setOvercast (op.totalPower ());
		} else if ("Perez All-Weather".equals (model)) {
			// Perez passes the full time including minutes. setPerez computes the sun position
			// from these values.
			view.setPerez (pzp.latitude (), pzp.dayOfYear (),
				pzp.hourOfDay (), pzp.minuteOfHour (), pzp.dhi (), pzp.dni ());
		} else if ("CIE Standard Sky".equals (model)) {
			// CIE passes no irradiance; setCIE derives DHI and DNI from the type.
			view.setCIE (cp.latitude (), cp.dayOfYear (),
				cp.hourOfDay (), cp.cieType ());
		} else {
			// Prague or no shader selected — show a generic radiance rose
			view.setDiscreteModel (model);
		}
	}

	/**
	 * Rebuilds the whole code text: first the current-configuration snippet from live slider
	 * values, then the fixed scenario examples for the same model, separated by a blank line.
	 * Moving the caret to the start keeps the view at the top of the new text.
	 */
	private static void updateCode (
		JTextArea area, String model,
		PreethamParams pp, HosekParams hp, PragueParams pgp,
		OvercastParams op, PerezParams pzp, CIEParams cp)
	{
		StringBuilder sb = new StringBuilder ();
		sb.append (currentConfigSnippet (model, pp, hp, pgp, op, pzp, cp));
		sb.append ("\n\n");
		sb.append (scenarioSnippets (model));
		area.setText (sb.toString ());
		area.setCaretPosition (0);
	}

	/**
	 * Returns a heading line plus Java code that recreates the current slider settings. Float
	 * values are formatted with Locale.ROOT so the decimal separator is a point, as Java source
	 * requires. The extra f after %.1f makes a float literal, so turbidity 3.0 is printed as 3.0f.
	 */
	private static String currentConfigSnippet (
		String model,
		PreethamParams pp, HosekParams hp, PragueParams pgp,
		OvercastParams op, PerezParams pzp, CIEParams cp)
	{
		String line = "// \u2500\u2500 Current configuration \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n";
		switch (model) {
			case "Preetham (1999)": {
				// The sun vector is printed with two decimals. The defaults of elevation 45° and
				// azimuth 180° print as (0.00, -0.71, 0.71).
				Vector3d sd = pp.sunDirection ();
				return line
					+ "Sky sky = new Sky();\n"
					+ "Preetham preetham = new Preetham();\n"
					+ String.format (Locale.ROOT, "preetham.setTurbidity(%.1ff);\n", pp.turbidity ())
					+ String.format (Locale.ROOT, "preetham.setSun(new Vector3d(%.2f, %.2f, %.2f));\n", sd.x, sd.y, sd.z)
					+ "sky.setShader(preetham);";
			}
			case "Hosek-Wilkie (2012)": {
				Vector3d sd = hp.sunDirection ();
				return line
					+ "Sky sky = new Sky();\n"
					+ "HosekWilkieSkyLight hw = new HosekWilkieSkyLight();\n"
					+ String.format (Locale.ROOT, "hw.setTurbidity(%.1ff);\n", hp.turbidity ())
					+ String.format (Locale.ROOT, "hw.setAlbedo(%.2ff);\n", hp.albedo ())
					+ String.format (Locale.ROOT, "hw.setSun(new Vector3d(%.2f, %.2f, %.2f));\n", sd.x, sd.y, sd.z)
					+ "sky.setShader(hw);";
			}
			// The dataset path is escaped for a Java string literal. Backslashes are doubled
			// before quotes are escaped, because the reverse order would also double the
			// backslashes added for the quotes. A path such as C:\sky\a.sky is emitted as
			// C:\\sky\\a.sky inside the quotes.
			case "Prague Sky Model (2021)":
				return line
					+ "Sky sky = new Sky();\n"
					+ "PragueSkyModelLight prague = new PragueSkyModelLight();\n"
					+ String.format ("prague.setDatasetPath(\"%s\");\n",
						pgp.datasetPath ().replace ("\\", "\\\\").replace ("\"", "\\\""))
					+ String.format (Locale.ROOT, "prague.setSolarElevation(%.1f);\n", pgp.solarElevation ())
					+ String.format (Locale.ROOT, "prague.setAzimuth(%.1f);\n", pgp.azimuth ())
					+ String.format (Locale.ROOT, "prague.setVisibility(%.1f);\n", pgp.visibility ())
					+ String.format (Locale.ROOT, "prague.setObserverAltitude(%.1f);\n", pgp.observerAlt ())
					+ String.format (Locale.ROOT, "prague.setGroundAlbedo(%.2f);\n", pgp.groundAlbedo ())
					+ "sky.setShader(prague);";
			// Only total power is configurable. %.0f followed by f prints the default 2000 as
			// 2000f.
			case "SkyDome \u2014 Isotropic Overcast":
				return line
					+ "SkyDome dome = new SkyDome();\n"
					+ String.format (Locale.ROOT, "dome.setTotalPower(%.0ff); // W\n", op.totalPower ());
			// Day, hour and minute are integers formatted without a locale; only the float fields
			// go through Locale.ROOT.
			case "Perez All-Weather":
				return line
					+ "PerezSunSky perez = new PerezSunSky();\n"
					+ String.format (Locale.ROOT, "perez.setLatitude(%.1ff);   // degrees N\n", pzp.latitude ())
					+ String.format ("perez.setDayOfYear(%d);\n", pzp.dayOfYear ())
					+ String.format ("perez.setHourOfDay(%d);\n", pzp.hourOfDay ())
					+ String.format ("perez.setMinuteOfHour(%d);\n", pzp.minuteOfHour ())
					+ String.format (Locale.ROOT, "perez.setDhi(%.0ff);   // diffuse horizontal irradiance W/m\u00b2\n", pzp.dhi ())
					+ String.format (Locale.ROOT, "perez.setDni(%.0ff);   // direct normal irradiance W/m\u00b2", pzp.dni ());
			// The type line comes first, matching the row order of the CIE editor.
			case "CIE Standard Sky":
				return line
					+ "CIELighting cie = new CIELighting();\n"
					+ String.format ("cie.setCIEType(%d); // see Documentation tab for type descriptions\n", cp.cieType ())
					+ String.format (Locale.ROOT, "cie.setLatitude(%.1ff);\n", cp.latitude ())
					+ String.format ("cie.setDayOfYear(%d);\n", cp.dayOfYear ())
					+ String.format ("cie.setHourOfDay(%d);\n", cp.hourOfDay ());
			// Any name without a case yields a single comment line instead of code.
			default:
				return line + "// No snippet available for: " + model;
		}
	}

	/**
	 * Returns fixed example code for typical conditions. Unlike currentConfigSnippet it reads no
	 * slider, so each model always gets the same text here.
	 */
	private static String scenarioSnippets (String model)
	{
		String line = "// \u2500\u2500 Typical scenarios \u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\n";
		switch (model) {
			case "Preetham (1999)":
				return line
					+ "// Clear summer midday (low turbidity, high sun)\n"
					+ "Preetham clearDay = new Preetham();\n"
					+ "clearDay.setTurbidity(2.0f);\n"
					+ "clearDay.setSun(new Vector3d(0.0, 0.0, 1.0)); // zenith\n\n"
					+ "// Hazy / polluted sky (high turbidity)\n"
					+ "Preetham hazy = new Preetham();\n"
					+ "hazy.setTurbidity(8.0f);\n\n"
					+ "// Low sun \u2014 sunrise / sunset\n"
					+ "Preetham sunset = new Preetham();\n"
					+ "sunset.setTurbidity(4.0f);\n"
					+ "sunset.setSun(new Vector3d(1.0, 0.0, 0.05));\n\n"
					+ "// Maritime / coastal haze\n"
					+ "Preetham coastal = new Preetham();\n"
					+ "coastal.setTurbidity(5.0f);\n"
					+ "coastal.setSun(new Vector3d(0.5, 0.5, 0.6));";
			case "Hosek-Wilkie (2012)":
				return line
					+ "// Clear day, low albedo grassland\n"
					+ "HosekWilkieSkyLight clear = new HosekWilkieSkyLight();\n"
					+ "clear.setTurbidity(2.0f); clear.setAlbedo(0.06f);\n"
					+ "clear.setSun(new Vector3d(0.0, 0.0, 1.0));\n\n"
					+ "// Tropical greenhouse \u2014 high albedo white plastic floor\n"
					+ "HosekWilkieSkyLight tropical = new HosekWilkieSkyLight();\n"
					+ "tropical.setTurbidity(3.0f); tropical.setAlbedo(0.7f);\n\n"
					+ "// Snow-covered field \u2014 very high ground albedo\n"
					+ "HosekWilkieSkyLight snowy = new HosekWilkieSkyLight();\n"
					+ "snowy.setTurbidity(2.5f); snowy.setAlbedo(0.9f);\n\n"
					+ "// Hazy sunset\n"
					+ "HosekWilkieSkyLight hazySunset = new HosekWilkieSkyLight();\n"
					+ "hazySunset.setTurbidity(7.0f); hazySunset.setAlbedo(0.1f);\n"
					+ "hazySunset.setSun(new Vector3d(1.0, 0.0, 0.05));";
			case "Prague Sky Model (2021)":
				return line
					+ "// Clear summer midday, sea level, high visibility\n"
					+ "PragueSkyModelLight clear = new PragueSkyModelLight();\n"
					+ "clear.setDatasetPath(\"/data/PragueSky.sky\");\n"
					+ "clear.setSolarElevation(60.0); clear.setVisibility(131.8);\n\n"
					+ "// Hazy industrial area, low visibility\n"
					+ "PragueSkyModelLight hazy = new PragueSkyModelLight();\n"
					+ "hazy.setDatasetPath(\"/data/PragueSky.sky\");\n"
					+ "hazy.setSolarElevation(45.0); hazy.setVisibility(20.0);\n\n"
					+ "// High-altitude observer (mountain)\n"
					+ "PragueSkyModelLight mountain = new PragueSkyModelLight();\n"
					+ "mountain.setDatasetPath(\"/data/PragueSky.sky\");\n"
					+ "mountain.setSolarElevation(50.0); mountain.setObserverAltitude(2.5);";
			// These examples use the three-argument SkyDome constructor, while the
			// current-configuration snippet uses the no-argument constructor followed by
			// setTotalPower.
			case "SkyDome \u2014 Isotropic Overcast":
				return line
					+ "// Low irradiance overcast (deep winter, NW Europe)\n"
					+ "SkyDome winter = new SkyDome(80.0f, 15.0f, 0.0f);\n\n"
					+ "// Standard CIE overcast reference (~300 W/m\u00b2)\n"
					+ "SkyDome standard = new SkyDome(300.0f, 15.0f, 0.0f);\n\n"
					+ "// Bright tropical overcast\n"
					+ "SkyDome tropical = new SkyDome(700.0f, 15.0f, 0.0f);";
			case "Perez All-Weather":
				return line
					+ "// Clear summer day, Central Europe (June 21, noon)\n"
					+ "PerezSunSky clear = new PerezSunSky();\n"
					+ "clear.setLatitude(51.5f); clear.setDayOfYear(172); clear.setHourOfDay(12);\n"
					+ "clear.setDhi(150.0f); clear.setDni(800.0f);\n\n"
					+ "// Overcast winter day (diffuse only, no direct)\n"
					+ "PerezSunSky overcast = new PerezSunSky();\n"
					+ "overcast.setLatitude(51.5f); overcast.setDhi(80.0f); overcast.setDni(0.0f);\n\n"
					+ "// Partly cloudy spring morning\n"
					+ "PerezSunSky spring = new PerezSunSky();\n"
					+ "spring.setLatitude(52.0f); spring.setDayOfYear(90); spring.setHourOfDay(9);\n"
					+ "spring.setDhi(100.0f); spring.setDni(450.0f);";
			case "CIE Standard Sky":
				return line
					+ "// Type 1: completely overcast, uniform luminance\n"
					+ "CIELighting type1 = new CIELighting(); type1.setCIEType(1);\n\n"
					+ "// Type 7: partly cloudy (intermediate)\n"
					+ "CIELighting type7 = new CIELighting(); type7.setCIEType(7);\n\n"
					+ "// Type 12: cloudless with hazy corona\n"
					+ "CIELighting type12 = new CIELighting(); type12.setCIEType(12);\n\n"
					+ "// Type 15: clear sky, low turbidity\n"
					+ "CIELighting type15 = new CIELighting(); type15.setCIEType(15);\n\n"
					+ "// Cloud cover fraction (0=clear, 1=overcast)\n"
					+ "CIELighting partial = new CIELighting();\n"
					+ "partial.setFromCloudCover(0.4f);";
			// Any name without a case gets a one-line comment, like the default of
			// currentConfigSnippet.
			default:
				return line + "// No scenarios defined for: " + model;
		}
	}

	/**
	 * Loads a model's HTML description from the class path under docs/, using the file name that
	 * modelToClassName returns. For example, "Preetham (1999)" reads
	 * /de/bramelin/skymodellibrary/docs/Preetham.html.
	 */
	private static void loadDoc (JEditorPane pane, String model)
	{
		String className = modelToClassName (model);
		String resPath = "/de/bramelin/skymodellibrary/docs/" + className + ".html";
		// try-with-resources closes the stream afterwards. A null resource, meaning the file is
		// absent, is permitted here and leads to the fallback text.
		try (java.io.InputStream is =
			 SkyModelLibraryPanel.class.getResourceAsStream (resPath)) {
			if (is != null) {
				// The whole file is read at once and decoded as UTF-8, so the resource files must
				// be stored in that encoding for symbols such as degree signs to show correctly.
				pane.setText (new String (is.readAllBytes (),
					java.nio.charset.StandardCharsets.UTF_8));
			} else {
				// The fallback page sets its own dark colours inline, independent of the look and
				// feel.
				pane.setText (
					"<html><body style='color:#ddd;background:#1c1c1c;" +
					"font-family:sans-serif;padding:8px'>" +
					"<i>No description available for " + model + ".</i>" +
					"</body></html>");
			}
		} catch (Exception ex) {
			// Any read or decode failure replaces the pane text with a short message instead of
			// propagating into the selection listener.
			pane.setText ("<html><body><i>Error loading description.</i></body></html>");
		}
		// Resets the caret so the new document is shown from its start.
		pane.setCaretPosition (0);
	}

	/**
	 * Maps a list name to the simple class name used for the description file. An unmatched name
	 * gives "Unknown", which loadDoc then looks up as Unknown.html like any other name.
	 */
	private static String modelToClassName (String model)
	{
		switch (model) {
			case "Preetham (1999)":             return "Preetham";
			case "Hosek-Wilkie (2012)":         return "HosekWilkieSkyLight";
			case "Prague Sky Model (2021)":      return "PragueSkyModelLight";
			case "SkyDome — Isotropic Overcast": return "SkyDome";
			case "Perez All-Weather":            return "PerezSunSky";
			case "CIE Standard Sky":             return "CIELighting";
			default:                             return "Unknown";
		}
	}

	/**
	 * Wraps plain text in an HTML label at the top of a BorderLayout panel. Newline characters are
	 * turned into HTML line-break tags because an HTML label does not honour raw line breaks.
	 */
	private static JPanel makeSimpleInfo (String text)
	{
		JPanel p = new JPanel (new BorderLayout ());
		JLabel lbl = new JLabel ("<html><body style='color:#aaa'>"
			+ text.replace ("\n", "<br>") + "</body></html>");
		lbl.setBorder (BorderFactory.createEmptyBorder (12, 12, 12, 12));
		p.add (lbl, BorderLayout.NORTH);
		return p;
	}

	// -----------------------------------------------------------------------
	// List cell renderer — styles separator entries
	// -----------------------------------------------------------------------

	private static class SeparatorListCellRenderer extends DefaultListCellRenderer
	{
		/**
		 * Draws separator rows as a separate bold label whose colours do not change with selection
		 * or focus; every other row uses the default renderer. The cast requires every list value
		 * to be a String, which holds for the String list model used here.
		 */
		@Override
		public Component getListCellRendererComponent (
			JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			// The default component is produced for every row, but it is discarded for separators.
			Component c = super.getListCellRendererComponent (list, value, index, isSelected, cellHasFocus);
			String s = (String) value;
			if (s.startsWith ("\u2500\u2500")) {
				// A new label each time, rather than the shared default component, so the
				// separator styling never carries over into the next model row the renderer
				// paints.
				JLabel lbl = new JLabel (s);
				lbl.setFont (new Font ("SansSerif", Font.BOLD, 11));
				lbl.setForeground (SEP_FG);
				lbl.setBackground (new Color (35, 35, 35));
				lbl.setOpaque (true);
				lbl.setBorder (BorderFactory.createEmptyBorder (4, 4, 2, 4));
				return lbl;
			}
			return c;
		}
	}

	// -----------------------------------------------------------------------
	// Hemisphere radiance view — renders approximate sky images
	// -----------------------------------------------------------------------

	private static class SkyHemisphereView extends JPanel
	{
		/**
		 * Cached sky picture, or null when the ring diagram or the prompt should be shown. Each
		 * setter clears the other state field, and paintComponent checks image first.
		 */
		private BufferedImage image;
		/**
		 * Set only by setDiscreteModel. A non-null value with no image makes paintComponent draw
		 * the ring diagram.
		 */
		private String discreteModel;

		/**
		 * Re-reads Panel.background after each look-and-feel update so the area around the sky
		 * disc follows the current theme. paintComponent fills with this colour.
		 */
		@Override
		public void updateUI ()
		{
			super.updateUI ();
			setBackground (UIManager.getColor ("Panel.background"));
		}

		/**
		 * Rendering happens right here on the calling thread, the Swing event thread in this
		 * panel. The following repaint only draws the cached image, so painting stays cheap.
		 */
		void setPreetham (Preetham p)
		{
			discreteModel = null;
			image = renderPreetham (p);
			repaint ();
		}

		void setHosek (HosekWilkieSkyLight hw)
		{
			discreteModel = null;
			image = renderHosek (hw);
			repaint ();
		}

		/**
		 * Drops the cached image so paintComponent falls through to the ring diagram.
		 */
		void setDiscreteModel (String model)
		{
			image = null;
			discreteModel = model;
			repaint ();
		}

		void setOvercast (float totalPower)
		{
			discreteModel = null;
			image = renderOvercast (totalPower);
			repaint ();
		}

		/**
		 * Passes the position array from Sun.calcPos, plus -1 as the CIE type. The -1 makes
		 * renderDiscreteSky derive sky clarity from the DNI share instead of from a type.
		 */
		void setPerez (float latitude, int dayOfYear, int hourOfDay, int minuteOfHour,
			float dhi, float dni)
		{
			discreteModel = null;
			double[] c = Sun.calcPos (latitude, dayOfYear, hourOfDay, minuteOfHour);
			image = renderDiscreteSky (c, dhi, dni, -1);
			repaint ();
		}

		void setCIE (float latitude, int dayOfYear, int hourOfDay, int cieType)
		{
			discreteModel = null;
			// The minute is fixed at 0 because the CIE editor has no minute slider.
			double[] c = Sun.calcPos (latitude, dayOfYear, hourOfDay, 0);
			// Maps CIE type 1..15 linearly onto 0..1 and derives irradiance from it. Type 1 gives
			// DHI 200 and DNI 0. Type 7 gives a fraction of 6/14 ≈ 0.43, DHI ≈ 149 and DNI ≈ 343.
			// Type 15 gives DHI 80 and DNI 800.
			float typeFrac = (cieType - 1) / 14.0f;
			float dhi = 200.0f * (1.0f - typeFrac * 0.6f);
			float dni = 800.0f * typeFrac;
			image = renderDiscreteSky (c, dhi, dni, cieType);
			repaint ();
		}

		/**
		 * Draws one of three states: the cached image scaled into a centred square 8 pixels
		 * smaller than the shorter side, the ring diagram, or a prompt. For a 400 by 300 panel, sz
		 * = 292, ox = 54 and oy = 4.
		 */
		@Override
		protected void paintComponent (Graphics g)
		{
			super.paintComponent (g);
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
			int w = getWidth (), h = getHeight ();
			g2.setColor (getBackground ());
			g2.fillRect (0, 0, w, h);

			if (image != null) {
				int sz = Math.min (w, h) - 8;
				int ox = (w - sz) / 2, oy = (h - sz) / 2;
				g2.drawImage (image, ox, oy, sz, sz, null);
				// Border circle
				g2.setColor (new Color (80, 80, 80));
				// Using sz - 1 keeps the right and bottom edges of the outline inside the image
				// square.
				g2.drawOval (ox, oy, sz - 1, sz - 1);
			} else if (discreteModel != null) {
				drawRadianceRose (g2, w, h, discreteModel);
			} else {
				g2.setColor (getForeground ());
				g2.setFont (new Font ("SansSerif", Font.ITALIC, 12));
				g2.drawString ("Select a model", 20, h / 2);
			}
		}

		// -------------------------------------------------------------------
		// Rendering — only called when parameters change, never per-frame
		// -------------------------------------------------------------------

		private static BufferedImage renderPreetham (Preetham p)
		{
			// Maps each pixel of a 200 by 200 image to a view direction, with the zenith at the
			// centre, the horizon at the rim, and zenith angle growing linearly with radius.
			// Pixels outside the unit circle get a dark fill. For example, px 150 and py 100 give
			// nx 0.5 and ny 0, so theta = 45° and dir ≈ (0.71, 0, 0.71).
			final int RES = 200;
			BufferedImage img = new BufferedImage (RES, RES, BufferedImage.TYPE_INT_RGB);
			float t = p.getTurbidity ();
			p.setTurbidity (t);

			for (int py = 0; py < RES; py++) {
				for (int px = 0; px < RES; px++) {
					double nx = (px - RES / 2.0) / (RES / 2.0);
					double ny = (py - RES / 2.0) / (RES / 2.0);
					double r2 = nx * nx + ny * ny;
					if (r2 > 1.0) {
						img.setRGB (px, py, 0x101010);
						continue;
					}
					double theta = Math.sqrt (r2) * Math.PI / 2.0;
					double phi = Math.atan2 (ny, nx);
					double sinT = Math.sin (theta);
					// Image rows grow downward, so a positive y component points toward the bottom
					// of the picture.
					Vector3d dir = new Vector3d (sinT * Math.cos (phi),
						sinT * Math.sin (phi), Math.cos (theta));

					int rgb = samplePreethamRGB (p, dir);
					img.setRGB (px, py, rgb);
				}
			}
			return img;
		}

		/**
		 * Uses the same pixel-to-direction mapping as renderPreetham, but colours each pixel with
		 * the Hosek sampler.
		 */
		private static BufferedImage renderHosek (HosekWilkieSkyLight hw)
		{
			final int RES = 200;
			BufferedImage img = new BufferedImage (RES, RES, BufferedImage.TYPE_INT_RGB);

			for (int py = 0; py < RES; py++) {
				for (int px = 0; px < RES; px++) {
					double nx = (px - RES / 2.0) / (RES / 2.0);
					double ny = (py - RES / 2.0) / (RES / 2.0);
					double r2 = nx * nx + ny * ny;
					if (r2 > 1.0) {
						img.setRGB (px, py, 0x101010);
						continue;
					}
					double theta = Math.sqrt (r2) * Math.PI / 2.0;
					double phi = Math.atan2 (ny, nx);
					double sinT = Math.sin (theta);
					Vector3d dir = new Vector3d (sinT * Math.cos (phi),
						sinT * Math.sin (phi), Math.cos (theta));

					int rgb = sampleHosekRGB (hw, dir);
					img.setRGB (px, py, rgb);
				}
			}
			return img;
		}

		private static BufferedImage renderOvercast (float totalPower)
		{
			// Map total power to a brightness level (0..1), tuned for visualization
			final int RES = 200;
			BufferedImage img = new BufferedImage (RES, RES, BufferedImage.TYPE_INT_RGB);
			// Brightness saturates at 3000 W, so every setting from there up to the editor's 5000
			// W looks the same. The default of 2000 W gives 0.667.
			float bright = Math.min (1f, totalPower / 3000f);
			for (int py = 0; py < RES; py++) {
				for (int px = 0; px < RES; px++) {
					double nx = (px - RES / 2.0) / (RES / 2.0);
					double ny = (py - RES / 2.0) / (RES / 2.0);
					double r2 = nx * nx + ny * ny;
					if (r2 > 1.0) { img.setRGB (px, py, 0x101010); continue; }
					// Slight horizon brightening
					double grad = 0.7 + 0.3 * Math.sqrt (r2);
					// grad runs from 0.7 at the centre to 1.0 at the rim. With the default power,
					// a rim pixel gets blue 0.667 × 1.0 × 0.85 ≈ 0.57, which toRGB turns into 144.
					double rb = bright * grad * 0.55;
					double gb = bright * grad * 0.60;
					double bb = bright * grad * 0.85; // hint of blue
					img.setRGB (px, py, toRGB (rb, gb, bb));
				}
			}
			return img;
		}

		/**
		 * Draws the sky for Perez and CIE settings. A base colour comes from the diffuse intensity
		 * and is tinted by clarity, with a faint glow toward the sun and a small bright disc when
		 * the sun is above the horizon. All three previews share the same fisheye mapping.
		 */
		private static BufferedImage renderDiscreteSky (
			double[] sunPos, float dhi, float dni, int cieType)
		{
			// sunPos as returned by Sun.calcPos: [east, sin(elevation), north]
			final int RES = 200;
			BufferedImage img = new BufferedImage (RES, RES, BufferedImage.TYPE_INT_RGB);
			double sunEast  = sunPos[0];
			double sunSinEl = sunPos[1];
			double sunNorth = sunPos[2];
			// When the sun is at or below the horizon, both glow and disc vanish and only the
			// diffuse base remains.
			boolean sunAbove = sunSinEl > 0;

			// Sky quality from CIE type (1=uniform overcast → 15=clear) or param ratios
			float typeFrac = (cieType >= 1) ? (cieType - 1) / 14f : dni / (dhi + dni + 1f);
			// Normalised intensities
			double normDHI = Math.min (1.0, dhi / 400.0);
			// With a CIE type below 1, clarity is the DNI share. The Perez defaults of DHI 200 and
			// DNI 800 give 800 / 1001 ≈ 0.80, and the +1 keeps the divisor above zero when both
			// are 0. The irradiances are normalised and capped at 1 from 400 and 900 W/m², so the
			// defaults give normDHI 0.5 and normDNI ≈ 0.89.
			double normDNI = Math.min (1.0, dni / 900.0);

			for (int py = 0; py < RES; py++) {
				for (int px = 0; px < RES; px++) {
					double nx = (px - RES / 2.0) / (RES / 2.0);
					double ny = (py - RES / 2.0) / (RES / 2.0);
					double r2 = nx * nx + ny * ny;
					if (r2 > 1.0) { img.setRGB (px, py, 0x101010); continue; }
					double r = Math.sqrt (r2), theta = r * Math.PI / 2.0, phi = Math.atan2 (ny, nx);
					// Pixel dot product (East, North, Up)
					double sinT = Math.sin (theta);
					// Here the top of the image is north and the right is east, which is why
					// pixNorth negates the sine of phi while ny grows downward.
					double pixEast  =  sinT * Math.cos (phi);
					double pixNorth = -sinT * Math.sin (phi);
					double pixUp    =  Math.cos (theta);
					// Cosine of the angle between the pixel direction and the sun vector; values
					// near 1 lie at the sun.
					double dot = pixEast * sunEast + pixNorth * sunNorth + pixUp * sunSinEl;
					double sunHalo = sunAbove ? Math.max (0, dot) : 0;
					boolean sunDisc = sunAbove && dot > 0.9994; // ~2° disc
					// Blue sky base plus sun disc
					double base = normDHI * 0.6 + normDNI * 0.1 * sunHalo;
					// Higher clarity lowers red and green and raises blue, so clear skies look
					// bluer than overcast ones at equal diffuse level. At the Perez defaults and
					// away from the sun, base is 0.3 and blue is 0.3 × (0.90 + 0.05 × 0.80) ≈
					// 0.28, which becomes 71.
					double rv = base * (0.55 - 0.20 * typeFrac) + (sunDisc ? normDNI * 0.90 : 0);
					double gv = base * (0.62 - 0.10 * typeFrac) + (sunDisc ? normDNI * 0.85 : 0);
					double bv = base * (0.90 + 0.05 * typeFrac) + (sunDisc ? normDNI * 0.70 : 0);
					img.setRGB (px, py, toRGB (rv, gv, bv));
				}
			}
			return img;
		}

		// Simple Preetham approximation: perez-like sky gradient keyed on angle
		private static int samplePreethamRGB (Preetham p, Vector3d dir)
		{
			// Preetham base: zenith mostly blue, horizon desaturated
			Vector3d sunN = new Vector3d (p.getSun ());
			// Normalising a fresh Vector3d built from getSun leaves the shader's own sun vector
			// unchanged.
			sunN.normalize ();
			double cosTheta = dir.z; // zenith angle proxy (0=horizon, 1=zenith)
			double cosGamma = dir.dot (sunN); // angle to sun
			
			// Perez-like sky luminance gradient (zenith brighter, horizon darker)
			double t = p.getTurbidity ();
			double lum = (1.0 + 2.0 * cosTheta) / 3.0; // zenith=1, horizon=1/3
			
			// Sun glow (weaker at higher turbidity)
			double sunPeak = Math.max (0, cosGamma); // [0,1], 1 when pointing at sun
			// The glow term is divided by turbidity, so haze weakens it. Looking straight at the
			// sun, red gets 0.4 + 0.3 = 0.7 of lum at turbidity 1 but only 0.43 at turbidity 10.
			// Editor turbidity is at least 1, so the divisor is never zero here.
			double r = lum * (0.4 + 0.3 * sunPeak / t);
			double g = lum * (0.55 + 0.2 * sunPeak / t);
			double b = lum * (0.9 - 0.1 * sunPeak / t);
			// Tone-map (simple Reinhard)
			r = r / (1 + r); g = g / (1 + g); b = b / (1 + b);
			// The x / (1 + x) mapping above keeps each channel below 1. With the zenith and the
			// sun overhead at turbidity 3, the values (0.50, 0.62, 0.87) become about (85, 97,
			// 118).
			return toRGB (r, g, b);
		}

		/**
		 * Works like samplePreethamRGB, with stronger sun terms and a ground-albedo term that adds
		 * red and green and removes blue. At albedo 0.9, for example, red gains 0.108 of lum.
		 */
		private static int sampleHosekRGB (HosekWilkieSkyLight hw, Vector3d dir)
		{
			Vector3d sunN = new Vector3d (hw.getSun ());
			sunN.normalize ();
			double cosTheta = dir.z;
			double cosGamma = dir.dot (sunN);
			double t = hw.getTurbidity ();
			double a = hw.getAlbedo ();

			// Hosek-Wilkie base color
			double lum = (1.0 + 2.0 * cosTheta) / 3.0;
			double sunPeak = Math.max (0, cosGamma);
			// Albedo warms the tint
			double r = lum * (0.38 + 0.35 * sunPeak / t + 0.12 * a);
			double g = lum * (0.52 + 0.25 * sunPeak / t + 0.06 * a);
			double b = lum * (0.92 - 0.15 * sunPeak / t - 0.04 * a);
			// Uses the same x / (1 + x) compression as the Preetham sampler, so the two previews
			// share a brightness scale.
			r /= (1 + r); g /= (1 + g); b /= (1 + b);
			return toRGB (r, g, b);
		}

		/**
		 * Scales each channel to 0..255, truncating and then clamping, and packs the result as
		 * 0xRRGGBB for TYPE_INT_RGB images. For example, (0.5, 1.2, -0.1) becomes 127, 255 and 0.
		 */
		private static int toRGB (double r, double g, double b)
		{
			int ri = Math.min (255, Math.max (0, (int) (r * 255)));
			int gi = Math.min (255, Math.max (0, (int) (g * 255)));
			int bi = Math.min (255, Math.max (0, (int) (b * 255)));
			return (ri << 16) | (gi << 8) | bi;
		}

		// -------------------------------------------------------------------
		// Discrete-array radiance rose (Prague / unselected)
		// -------------------------------------------------------------------

		private void drawRadianceRose (Graphics2D g2, int w, int h, String model)
		{
			// Fills six discs from the outermost inward, so each smaller disc paints over the
			// centre of the previous one and the rings brighten toward the middle. Ring 6 gets
			// intensity 76, colour (19, 25, 76); ring 1 gets 225, colour (56, 75, 225).
			int cx = w / 2, cy = h / 2;
			int maxR = Math.min (w, h) / 2 - 8;
			int rings = 6;
			// Dark concentric circles = discrete array
			for (int ring = rings; ring >= 1; ring--) {
				float frac = (float) ring / rings;
				int intensity = (int) (255 * (1.0 - frac * 0.7));
				g2.setColor (new Color (intensity / 4, intensity / 3, intensity));
				int r = (int) (maxR * frac);
				g2.fillOval (cx - r, cy - r, 2 * r, 2 * r);
			}
			g2.setColor (new Color (160, 160, 160));
			g2.setFont (new Font ("SansSerif", Font.ITALIC, 11));
			// The fixed 52-pixel offset places the caption approximately centred below the outer
			// ring.
			g2.drawString ("Discrete light array", cx - 52, cy + maxR + 14);
		}
	}

	// -----------------------------------------------------------------------
	// Parameter editors
	// -----------------------------------------------------------------------

	private static class PreethamParams extends JPanel
	{
		/**
		 * Slider units are tenths of turbidity, and turbidity() divides by 10, so the range
		 * 10..100 maps to 1.0..10.0 and the default 30 to 3.0.
		 */
		private final JSlider turbSlider;
		private final JSlider elevSlider;
		private final JSlider azimSlider;
		/**
		 * The only callback, set by addChangeListener. A second call replaces it rather than
		 * adding another.
		 */
		private Runnable onChange;

		PreethamParams ()
		{
			setLayout (new GridBagLayout ());
			GridBagConstraints c = defaultGBC ();

			turbSlider = makeSlider (10, 100, 30);   // turbidity 1.0–10.0
			elevSlider = makeSlider (0, 90, 45);     // elevation 0–90°
			azimSlider = makeSlider (0, 360, 180);   // azimuth 0–360°

			addRow (this, "Turbidity", "1\u201310", turbSlider, 0.1, c);
			addRow (this, "Sun elevation", "0\u201390\u00b0", elevSlider, 1.0, c);
			addRow (this, "Sun azimuth", "0\u2013360\u00b0", azimSlider, 1.0, c);

			// The shared listener fires only when no slider is mid-drag, so each 200 by 200
			// preview is rendered once, on release, not for every intermediate value. The value
			// fields from addRow still update during the drag through their own listeners.
			javax.swing.event.ChangeListener cl = e -> {
				if (!turbSlider.getValueIsAdjusting ()
					&& !elevSlider.getValueIsAdjusting ()
					&& !azimSlider.getValueIsAdjusting ()) {
					if (onChange != null) onChange.run ();
				}
			};
			turbSlider.addChangeListener (cl);
			elevSlider.addChangeListener (cl);
			azimSlider.addChangeListener (cl);
		}

		void addChangeListener (Runnable r) { onChange = r; }

		float turbidity ()
		{
			return turbSlider.getValue () / 10.0f;
		}

		/**
		 * Converts elevation and azimuth in degrees into a unit vector with z up, with azimuth
		 * turning from +y toward +x. The defaults of 45° and 180° give about (0, -0.71, 0.71).
		 */
		Vector3d sunDirection ()
		{
			double el = Math.toRadians (elevSlider.getValue ());
			double az = Math.toRadians (azimSlider.getValue ());
			double cosEl = Math.cos (el);
			return new Vector3d (cosEl * Math.sin (az), cosEl * Math.cos (az), Math.sin (el));
		}
	}

	/**
	 * Editor for the Hosek-Wilkie preview and snippet. It has the same turbidity and sun controls
	 * as PreethamParams, plus a ground-albedo slider, and notifies only once no slider is being
	 * dragged.
	 */
	private static class HosekParams extends JPanel
	{
		private final JSlider turbSlider;
		private final JSlider albedoSlider;
		private final JSlider elevSlider;
		private final JSlider azimSlider;
		private Runnable onChange;

		HosekParams ()
		{
			setLayout (new GridBagLayout ());
			GridBagConstraints c = defaultGBC ();

			turbSlider   = makeSlider (10, 100, 30);  // turbidity 1.0–10.0
			// albedo() divides by 100, so the default 10 means 0.10.
			albedoSlider = makeSlider (0, 100, 10);   // albedo 0.0–1.0
			elevSlider   = makeSlider (0, 90, 45);    // elevation 0–90°
			azimSlider   = makeSlider (0, 360, 180);  // azimuth 0–360°

			addRow (this, "Turbidity", "1\u201310", turbSlider, 0.1, c);
			addRow (this, "Ground albedo", "0\u20131", albedoSlider, 0.01, c);
			addRow (this, "Sun elevation", "0\u201390\u00b0", elevSlider, 1.0, c);
			addRow (this, "Sun azimuth", "0\u2013360\u00b0", azimSlider, 1.0, c);

			javax.swing.event.ChangeListener cl = e -> {
				if (!turbSlider.getValueIsAdjusting ()
					&& !albedoSlider.getValueIsAdjusting ()
					&& !elevSlider.getValueIsAdjusting ()
					&& !azimSlider.getValueIsAdjusting ()) {
					if (onChange != null) onChange.run ();
				}
			};
			turbSlider.addChangeListener (cl);
			albedoSlider.addChangeListener (cl);
			elevSlider.addChangeListener (cl);
			azimSlider.addChangeListener (cl);
		}

		void addChangeListener (Runnable r) { onChange = r; }

		float turbidity ()
		{
			return turbSlider.getValue () / 10.0f;
		}

		float albedo ()
		{
			return albedoSlider.getValue () / 100.0f;
		}

		Vector3d sunDirection ()
		{
			double el = Math.toRadians (elevSlider.getValue ());
			double az = Math.toRadians (azimSlider.getValue ());
			double cosEl = Math.cos (el);
			return new Vector3d (cosEl * Math.sin (az), cosEl * Math.cos (az), Math.sin (el));
		}
	}

	/**
	 * Editor whose values feed only the generated Prague snippet. Its sliders notify on every
	 * change, including during a drag, which here only rewrites the code text.
	 */
	private static class PragueParams extends JPanel
	{
		private final javax.swing.JTextField pathField;
		private final JSlider elevSlider;
		private final JSlider azimSlider;
		private final JSlider visSlider;
		private final JSlider altSlider;
		private final JSlider albedoSlider;
		private Runnable onChange;

		PragueParams ()
		{
			setLayout (new GridBagLayout ());
			GridBagConstraints c = defaultGBC ();

			// Typed edits to the path have no listener of their own. They reach the snippet at the
			// next slider change or reselection, whereas a file chosen with the browse button
			// notifies at once.
			pathField = new javax.swing.JTextField ("");
			javax.swing.JButton browseBtn = new javax.swing.JButton ("\u2026");
			browseBtn.setPreferredSize (new Dimension (28, 22));
			browseBtn.addActionListener (e -> {
				javax.swing.JFileChooser fc = new javax.swing.JFileChooser ();
				fc.setDialogTitle ("Select Prague Sky Model dataset (.sky)");
				if (fc.showOpenDialog (this) == javax.swing.JFileChooser.APPROVE_OPTION) {
					pathField.setText (fc.getSelectedFile ().getAbsolutePath ());
					if (onChange != null) onChange.run ();
				}
			});

			// Elevation is in whole degrees starting at -4, so values below the horizon are
			// allowed. Observer altitude is in tenths of a kilometre, so 0..150 means 0..15.0 km.
			elevSlider   = makeSlider (-4, 90, 45);   // elevation -4–90°
			azimSlider   = makeSlider (0, 360, 180);  // azimuth 0–360°
			visSlider    = makeSlider (20, 132, 59);  // visibility 20–132 km
			altSlider    = makeSlider (0, 150, 0);    // observer altitude 0–15.0 km
			albedoSlider = makeSlider (0, 100, 10);   // ground albedo 0.0–1.0

			javax.swing.JLabel lbl = styledLabel ("Dataset path");
			c.gridx = 0; c.gridy = 0;
			add (lbl, c);
			JPanel pathRow = new JPanel (new BorderLayout (2, 0));
			pathRow.add (pathField, BorderLayout.CENTER);
			pathRow.add (browseBtn, BorderLayout.EAST);
			// The path row spans the value and slider columns that addRow uses, so it lines up
			// with the rows below.
			c.gridx = 1; c.gridy = 0; c.gridwidth = 2; c.fill = GridBagConstraints.HORIZONTAL;
			add (pathRow, c);
			// Resetting fill and width before the addRow calls matters because c is shared. addRow
			// changes only gridx and gridy, so a leftover HORIZONTAL fill or width 2 would apply
			// to every following row.
			c.fill = GridBagConstraints.NONE; c.gridwidth = 1; c.gridy++;

			addRow (this, "Solar elevation", "-4.2\u201390\u00b0", elevSlider, 1.0, c);
			addRow (this, "Azimuth", "0\u2013360\u00b0", azimSlider, 1.0, c);
			addRow (this, "Visibility", "20\u2013132 km", visSlider, 1.0, c);
			addRow (this, "Observer alt.", "0\u201315 km", altSlider, 0.1, c);
			addRow (this, "Ground albedo", "0\u20131", albedoSlider, 0.01, c);

			// Notifies on every change without an adjusting check, unlike the Preetham and Hosek
			// editors.
			javax.swing.event.ChangeListener cl = e -> { if (onChange != null) onChange.run (); };
			elevSlider.addChangeListener (cl);
			azimSlider.addChangeListener (cl);
			visSlider.addChangeListener (cl);
			altSlider.addChangeListener (cl);
			albedoSlider.addChangeListener (cl);
		}

		void addChangeListener (Runnable r) { onChange = r; }

		String datasetPath () { return pathField.getText (); }
		double solarElevation () { return elevSlider.getValue (); }
		double azimuth ()        { return azimSlider.getValue (); }
		double visibility ()     { return visSlider.getValue (); }
		double observerAlt ()    { return altSlider.getValue () / 10.0; }
		double groundAlbedo ()   { return albedoSlider.getValue () / 100.0; }
	}

	/**
	 * Editor with a single power slider in whole watts. Every change notifies, so dragging
	 * re-renders the overcast image for each value passed.
	 */
	private static class OvercastParams extends JPanel
	{
		private final JSlider powerSlider;
		private Runnable onChange;

		OvercastParams ()
		{
			setLayout (new GridBagLayout ());
			GridBagConstraints c = defaultGBC ();

			powerSlider = makeSlider (0, 5000, 2000); // 0–5000 W

			addRow (this, "Total power", "0\u20135000 W", powerSlider, 1.0, c);

			powerSlider.addChangeListener (e -> { if (onChange != null) onChange.run (); });
		}

		void addChangeListener (Runnable r) { onChange = r; }

		float totalPower () { return powerSlider.getValue (); }
	}

	/**
	 * Editor for the Perez preview and snippet. Every slider is integer-valued, latitude and
	 * irradiances included, and each change notifies at once, so the preview is rendered again for
	 * each value passed while dragging.
	 */
	private static class PerezParams extends JPanel
	{
		private final JSlider latSlider;
		private final JSlider doySlider;
		private final JSlider hourSlider;
		private final JSlider minSlider;
		private final JSlider dhiSlider;
		private final JSlider dniSlider;
		private Runnable onChange;

		PerezParams ()
		{
			setLayout (new GridBagLayout ());
			GridBagConstraints c = defaultGBC ();
			latSlider  = makeSlider (-90, 90, 52);
			doySlider  = makeSlider (1, 365, 170);
			hourSlider = makeSlider (0, 23, 12);
			minSlider  = makeSlider (0, 59, 0);
			dhiSlider  = makeSlider (0, 600, 200);
			dniSlider  = makeSlider (0, 1000, 800);
			addRow (this, "Latitude",    "-90\u201390\u00b0",  latSlider,  1.0, c);
			addRow (this, "Day of year", "1\u2013365",          doySlider,  1.0, c);
			addRow (this, "Hour",        "0\u201323",           hourSlider, 1.0, c);
			addRow (this, "Minute",      "0\u201359",           minSlider,  1.0, c);
			addRow (this, "DHI",         "0\u2013600 W/m\u00b2",  dhiSlider,  1.0, c);
			addRow (this, "DNI",         "0\u20131000 W/m\u00b2", dniSlider,  1.0, c);
			javax.swing.event.ChangeListener cl = e -> { if (onChange != null) onChange.run (); };
			latSlider.addChangeListener (cl);
			doySlider.addChangeListener (cl);
			hourSlider.addChangeListener (cl);
			minSlider.addChangeListener (cl);
			dhiSlider.addChangeListener (cl);
			dniSlider.addChangeListener (cl);
		}

		void addChangeListener (Runnable r) { onChange = r; }
		float latitude ()     { return latSlider.getValue (); }
		int   dayOfYear ()    { return doySlider.getValue (); }
		int   hourOfDay ()    { return hourSlider.getValue (); }
		int   minuteOfHour () { return minSlider.getValue (); }
		float dhi ()          { return dhiSlider.getValue (); }
		float dni ()          { return dniSlider.getValue (); }
	}

	/**
	 * Editor for the CIE preview and snippet. The 1..15 type range matches the divisor 14 that
	 * setCIE and renderDiscreteSky use to map the type onto 0..1.
	 */
	private static class CIEParams extends JPanel
	{
		private final JSlider typeSlider;
		private final JSlider latSlider;
		private final JSlider doySlider;
		private final JSlider hourSlider;
		private Runnable onChange;

		CIEParams ()
		{
			setLayout (new GridBagLayout ());
			GridBagConstraints c = defaultGBC ();
			typeSlider = makeSlider (1, 15, 7);    // CIE types 1–15
			latSlider  = makeSlider (-90, 90, 52);
			doySlider  = makeSlider (1, 365, 172);
			hourSlider = makeSlider (0, 23, 12);
			addRow (this, "CIE type",    "1\u201315 (1=overcast, 15=clear)", typeSlider, 1.0, c);
			addRow (this, "Latitude",    "-90\u201390\u00b0",  latSlider,  1.0, c);
			addRow (this, "Day of year", "1\u2013365",          doySlider,  1.0, c);
			addRow (this, "Hour",        "0\u201323",           hourSlider, 1.0, c);
			javax.swing.event.ChangeListener cl = e -> { if (onChange != null) onChange.run (); };
			typeSlider.addChangeListener (cl);
			latSlider.addChangeListener (cl);
			doySlider.addChangeListener (cl);
			hourSlider.addChangeListener (cl);
		}

		void addChangeListener (Runnable r) { onChange = r; }
		int   cieType ()   { return typeSlider.getValue (); }
		float latitude ()  { return latSlider.getValue (); }
		int   dayOfYear () { return doySlider.getValue (); }
		int   hourOfDay () { return hourSlider.getValue (); }
	}

	// -----------------------------------------------------------------------
	// Helper methods
	// -----------------------------------------------------------------------

	private static JSlider makeSlider (int min, int max, int val)
	{
		// Values are in raw slider units. Callers convert them with the same scale factor they
		// pass to addRow.
		return new JSlider (min, max, val);
	}

	private static GridBagConstraints defaultGBC ()
	{
		// One constraints object serves a whole editor. GridBagLayout copies the constraints on
		// each add, so callers can keep changing this object row by row.
		GridBagConstraints c = new GridBagConstraints ();
		c.insets = new Insets (3, 6, 3, 6);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		return c;
	}

	private static JLabel styledLabel (String text)
	{
		JLabel l = new JLabel (text);
		l.setFont (new Font ("SansSerif", Font.PLAIN, 11));
		return l;
	}

	/** Adds a label + slider row, with an editable text field showing the slider value.
	 *  Column layout: col 0 = label+range, col 1 = value text field, col 2 = slider. */
	private static void addRow (JPanel container, String label, String range,
		JSlider slider, double scale, GridBagConstraints c)
	{
		// The number of decimals follows the scale: none for 1.0, one for 0.1 and two for 0.01. A
		// turbidity slider at 30 therefore shows 3.0 and an albedo slider at 10 shows 0.10.
		String fmt = (scale == 1.0) ? "%.0f" : (scale >= 0.1 ? "%.1f" : "%.2f");

		// Label + range
		c.gridx = 0;
		// Label and range share one text, placed in column 0 of the current row.
		container.add (styledLabel (label + " (" + range + ")"), c);

		// Editable value field
		javax.swing.JTextField tf = new javax.swing.JTextField (
			String.format (fmt, slider.getValue () * scale), 5);
		tf.setFont (new Font ("Monospaced", Font.PLAIN, 11));
		tf.setHorizontalAlignment (javax.swing.SwingConstants.RIGHT);
		tf.setPreferredSize (new Dimension (60, 20));
		c.gridx = 1;
		container.add (tf, c);

		// Slider (main position)
		c.gridx = 2;
		container.add (slider, c);

		// Advances to the next row so that successive calls stack. The caller's constraints object
		// carries the row index from one call to the next.
		c.gridy++;

		// Slider → text field sync
		slider.addChangeListener (e ->
			tf.setText (String.format (fmt, slider.getValue () * scale)));

		// Text field → slider sync
		Runnable apply = () -> {
			try {
				// Text that is not a number throws NumberFormatException, and the catch below
				// resets the field to the slider's current value.
				double v = Double.parseDouble (tf.getText ().trim ());
				// Converts back to slider units and clamps to the slider's range. Typing 3.46 for
				// turbidity gives 34.6, rounded to 35 and shown as 3.5. Typing 12 gives 120,
				// clamped to 100 and shown as 10.0.
				int raw = (int) Math.round (v / scale);
				raw = Math.max (slider.getMinimum (), Math.min (slider.getMaximum (), raw));
				slider.setValue (raw);
			} catch (NumberFormatException ex) {
				// restore last valid value
				tf.setText (String.format (fmt, slider.getValue () * scale));
			}
		};
		// Applies the value both on Enter and on focus loss, so an edit takes effect even when the
		// user tabs or clicks away without pressing Enter.
		tf.addActionListener (e -> apply.run ());
		tf.addFocusListener (new java.awt.event.FocusAdapter () {
			@Override public void focusLost (java.awt.event.FocusEvent e) { apply.run (); }
		});
	}
}
