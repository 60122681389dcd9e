package de.bramelin.growthfunctionlibrary.functions;

import de.bramelin.icon.Icon;
import de.bramelin.icon.IconSource;
import de.bramelin.persistence.SCOType;
import de.bramelin.persistence.ShareableBase;
import de.bramelin.pf.ui.JobManager;
import de.bramelin.pf.ui.RenderedIcon;
import de.bramelin.util.Utils;
import de.bramelin.xl.lang.FloatToFloat;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.swing.UIManager;

/**
 * Base for one-argument growth functions that can plot themselves as a chart and act as their own
 * icon and icon source. Subclasses supply evaluateFloat, a suggested x range and a persistence
 * type that lists their parameters as managed fields.
 */
public abstract class GrowthFunctionBase extends ShareableBase implements FloatToFloat, RenderedIcon, IconSource, Icon
{

	//Layout constants for rendering plots
	private static final int GRID_DIVISIONS = 5;	// Number of grid lines and axis labels on each axis (for x and y)
	private static final int LABEL_PADDING_LEFT = 50; // Gap between left border and y-axis
	private static final int LABEL_PADDING_BOTTOM = 16; // Gap between lower border and x-axis


	/**
	 * Together with getSuggestedXMax, this sets the x range used by renderImage and by the
	 * drawChart overloads that take no range.
	 */
	public abstract float getSuggestedXMin(); 
	public abstract float getSuggestedXMax();
	
	/**
	 * Copies itself into a new instance of this class
	 * @return GrowthFunctionBase, but cast it to your specific type 
	 * <code>MySpecificGrowthFunctionType myGrowthFunction = (MySpecificGrowthFunctionType)GrowthFunctionBase.dublicate();</code>
	 * @throws NoSuchMethodException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	public GrowthFunctionBase dublicate() throws NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException
	{
		// The copy is built through the runtime class's no-argument constructor, so every subclass
		// needs one.
		Object o = Utils.newInstance(this.getClass(), new Object[0]);
		GrowthFunctionBase copy = (GrowthFunctionBase) o;
		copy.setValues(this);
		return copy;
	}
	public void setValues(GrowthFunctionBase src) throws IllegalAccessException 
	{
		// Copying only happens when both objects have exactly the same class; otherwise this
		// returns without changing anything. Each managed field is copied through its float
		// accessor, which matches the subclasses here, whose managed fields are all float.
		if (this.getClass().equals(src.getClass()))
			for (int i = 0; i < getManageableType().getManagedFieldCount(); i++) 
			{
				de.bramelin.reflect.Field f = getManageableType().getManagedField(i);
				f.setFloat(this, f.getFloat(src));
			}
	}

	/**
	 * Renders the GrowthFunction to the given image, maxed to suggested xMin and xMax
	 */
	public int renderImage(JobManager jm, BufferedImage image, int y) 
	{
		// Draws without labels and with no y margin over the suggested range. The jm and y
		// arguments are not used.
		this.drawChart(image, 0, false, this.getSuggestedXMin(), this.getSuggestedXMax());
		return 500;
	}
	/**
	 * Draws a chart of this growth function onto the given image.
	 * @param image as BufferedImage
	 * @param yMargin the y-axis will be extended by this value on both sides
	 * @param showLabels as boolean
	 */
	public void drawChart (BufferedImage image, float yMargin, boolean showLabels)
	{
		this.drawChart(image, yMargin, showLabels, this.getSuggestedXMin(), this.getSuggestedXMax());
	}
    /**
     * Draws a chart of this growth function onto the given image.
     * @param image  as BufferedImage
     * @param yMargin the y-axis will be extended by this value on both sides
     * @param showLabels as boolean
     * @param X_MIN minimum growth dimension for the given growth function
     * @param X_MAX maximum growth dimension for the given growth function
     */
    public void drawChart (BufferedImage image, float yMargin, boolean showLabels, float X_MIN, float X_MAX)
    {
        int fullWidth = image.getWidth();
        int fullHeight = image.getHeight();
        // The Graphics2D created here is disposed by the drawChart overload it is passed to.
        Graphics2D g2d = image.createGraphics();
        this.drawChart(g2d, fullWidth, fullHeight, yMargin, showLabels, X_MIN, X_MAX);
        
    }
    /**
     * Draws a chart of this growth function  on the Graphics2D instance.
     * @param g2d the Graphics2D instance
     * @param fullWidth the width of the available drawing area
     * @param fullHeight the height of the available drawing area
     * @param yMargin the y-axis will be extended by this value on both sides
     * @param showLabels as boolean
     * @param X_MIN minimum growth dimension for the given growth function
     * @param X_MAX maximum growth dimension for the given growth function
     */
    public void drawChart (Graphics2D g2d, int fullWidth, int fullHeight, float yMargin, boolean showLabels, float X_MIN, float X_MAX)
    {
        // A strip on the left and at the bottom of the image is reserved for labels
        int chartLeft = showLabels ? LABEL_PADDING_LEFT : 0;
        // With labels, fullWidth must exceed 50, or chartWidth is negative and the yValues
        // allocation below fails. Example: a 300x200 image with labels gives a 250x184 plot area.
        int chartWidth = fullWidth - chartLeft;
        int chartHeight = showLabels ? fullHeight - LABEL_PADDING_BOTTOM : fullHeight;

        // Get colors and font from the UIManager
        Color backgroundColor = getUIColor("Panel.background", Color.WHITE);
        Color gridColor = getUIColor("Separator.foreground", new Color(220, 220, 220));
        Color axisColor = getUIColor("Label.foreground", Color.DARK_GRAY);
        Color graphColor = getUIColor("Component.focusColor", Color.RED);
        Font labelFont = getUIFont("Label.font", new Font("SansSerif", Font.PLAIN, 10));

        // Set up the label font
        g2d.setFont(labelFont);
        FontMetrics fontMetrics = g2d.getFontMetrics();

        // Clear the canvas
        g2d.setColor(backgroundColor);
        g2d.fillRect(0, 0, fullWidth, fullHeight);

        // --- Determine the Y-value range ---
        // We must first compute the values to know min/max Y
        float[] yValues = new float[chartWidth];
        // The start values make the first sample replace both bounds. A NaN sample never changes
        // them, because every comparison with NaN is false.
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;

        for (int pixelX = 0; pixelX < chartWidth; pixelX++) {
            // There is one sample per pixel column. Column 0 is X_MIN, and X_MAX itself is never
            // sampled. For example, with width 250 and range 0.1..80, column 125 samples 40.05.
            float x = mapPixelToX(pixelX, chartWidth, X_MIN, X_MAX);
            float y = this.evaluateFloat(x);
            yValues[pixelX] = y;
            if (y < yMin) yMin = y;
            if (y > yMax) yMax = y;
        }

        // Avoid having a range collapsed on a single line (avoid division by zero)
        if (yMin == yMax) {
            yMin -= 1;
            yMax += 1;
        }
        
     // Apply margin
        yMin -= yMargin;
        yMax += yMargin;

        // --- 1. Draw grid lines ---
        g2d.setColor(gridColor);
        g2d.setStroke(new BasicStroke(1.0f));
        
        // Vertical grid lines (X)
        float xStep = (X_MAX - X_MIN) / GRID_DIVISIONS;
        for (int i = 0; i <= GRID_DIVISIONS; i++) {
            float x = X_MIN + i * xStep;
            // The last line, at i == GRID_DIVISIONS, maps to chartLeft + chartWidth, which equals
            // fullWidth. That is one pixel past the last column.
            int pixelX = chartLeft + mapXToPixel(x, chartWidth, X_MIN, X_MAX);
            g2d.drawLine(pixelX, 0, pixelX, chartHeight);
        }
        // Horizontal grid lines (Y)
        float yStep = (yMax - yMin) / GRID_DIVISIONS;
        for (int i = 0; i <= GRID_DIVISIONS; i++) {
            float y = yMin + i * yStep;
            int pixelY = mapYToPixel(y, chartHeight, yMin, yMax);
            g2d.drawLine(chartLeft, pixelY, fullWidth, pixelY);
        }
        
        // --- 2. Draw axes ---
        g2d.setColor(axisColor);
        g2d.setStroke(new BasicStroke(1.5f));
        // X-axis (at y=0)
        if (yMin <= 0 && yMax >= 0) {
            int yZeroPixel = mapYToPixel(0, chartHeight, yMin, yMax);
            g2d.drawLine(chartLeft, yZeroPixel, fullWidth, yZeroPixel);
        }
        // Y-axis (at x=0)
        if (X_MIN <= 0 && X_MAX >= 0) {
            int xZeroPixel = chartLeft + mapXToPixel(0, chartWidth, X_MIN, X_MAX);
            g2d.drawLine(xZeroPixel, 0, xZeroPixel, chartHeight);
        }
        
        // --- 3. Draw axis labels ---
        if (showLabels) {
			g2d.setColor(axisColor);
			// X-axis labels
			for (int i = 0; i <= GRID_DIVISIONS; i++) {
			    float x = X_MIN + i * xStep;
			    int pixelX = chartLeft + mapXToPixel(x, chartWidth, X_MIN, X_MAX);
			    String label = formatLabel(x);
			    int labelWidth = fontMetrics.stringWidth(label);
			    // Center the label and ensure it doesn't go off the edges
			    int drawX = Math.max(0, Math.min(fullWidth - labelWidth, pixelX - labelWidth / 2));
			    g2d.drawString(label, drawX, fullHeight - 2); // Below the chart
			}
			// Y-axis labels
			for (int i = 0; i <= GRID_DIVISIONS; i++) {
			    float y = yMin + i * yStep;
			    int pixelY = mapYToPixel(y, chartHeight, yMin, yMax);
			    String label = formatLabel(y);
			    int labelWidth = fontMetrics.stringWidth(label);
			    // Center the label vertically and place it to the left of the axis
			    int drawY = Math.max(fontMetrics.getAscent(), Math.min(chartHeight, pixelY + fontMetrics.getAscent() / 2));
			    int drawX = Math.max(0, chartLeft - labelWidth - 4); // 4px padding
			    g2d.drawString(label, drawX, drawY);
			}
        }
        
        // --- 4. Draw the function graph ---
        g2d.setColor(graphColor);
        g2d.setStroke(new BasicStroke(2.0f));
        // -1 marks "no previous point". Real absolute x values are never negative, because
        // chartLeft is 0 or 50.
        int prevPixelX = -1;
        int prevPixelY = -1;

        for (int pixelX = 0; pixelX < chartWidth; pixelX++) {
            int pixelY = mapYToPixel(yValues[pixelX], chartHeight, yMin, yMax);
            int absolutePixelX = chartLeft + pixelX;

            if (prevPixelX != -1) {
                g2d.drawLine(prevPixelX, prevPixelY, absolutePixelX, pixelY);
            }
            prevPixelX = absolutePixelX;
            prevPixelY = pixelY;
        }
        
        // Clean up the graphics resources
        g2d.dispose();
    }
    
    /**
     * Draws the plot of the current growth function into an image
     * Uses default values for the parameters
	 * @param image as BufferedImage
	 */
    public void drawChart(BufferedImage image)
    {
    	drawChart(image, 0, true);
    }
    /**
     * Draws the plot of the current growth function into an image
     * Uses default values for the parameters
	 * @param image as BufferedImage
	 * @param yMargin as float
	 */
    public void drawChart(BufferedImage image, float yMargin)
    {
    	drawChart(image, yMargin, true);
    }
    
    
    // -- HELPER METHODS --
    
    /**
     * Returns the label string but deletes .0
     */
    private String formatLabel(float value) {
        // Whole values print without a fraction, so 80.0 becomes "80". Other values get one
        // decimal, so 15.98 becomes "16.0". The decimal separator follows the default locale.
        if (value == Math.round(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.format("%.1f", value);
    }
    
    private Color getUIColor(String key, Color fallbackColor) {
        Color uiColor = UIManager.getColor(key);
        return (uiColor != null) ? uiColor : fallbackColor;
    }

    private Font getUIFont(String key, Font fallbackFont) {
        Font uiFont = UIManager.getFont(key);
        return (uiFont != null) ? uiFont : fallbackFont;
    }
    private float mapPixelToX(int pixelX, int chartWidth, float X_MIN, float X_MAX) {
        // This is the inverse of mapXToPixel. Dividing by chartWidth, not chartWidth - 1, is why
        // the last column stays below X_MAX.
        return X_MIN + ((float) pixelX / chartWidth) * (X_MAX - X_MIN);
    }

    // Maps the function x value to a pixel
    private int mapXToPixel(float x, int chartWidth, float X_MIN, float X_MAX) {
        float normalizedX = (x - X_MIN) / (X_MAX - X_MIN);
        // Math.round truncates to int, so x values far outside the range map to pixel positions
        // far off the image.
        return Math.round(normalizedX * chartWidth);
    }

    // Maps the function y value to a pixel (inverts the axis)
    private int mapYToPixel(float y, int chartHeight, float yMin, float yMax) {
        float normalizedY = (y - yMin) / (yMax - yMin);
        // Screen y grows downward. yMin therefore maps to chartHeight and yMax to 0; with
        // chartHeight 184, the midpoint of the range maps to 92.
        return chartHeight - Math.round(normalizedY * chartHeight);
    }
    

	//Required icon methods
	public float getSizeRatio() 
	{ return 1.0f; }

	/**
	 * Paints nothing. The image getters below also return null.
	 */
	public void paintIcon(Component c, Graphics2D g, int x, int y, int w, int h, int state) 
	{}

	public void prepareIcon() 
	{}

	public IconSource getIconSource() 
	{ return this;}

	public Image getImage() 
	{ return null;	}

	public Image getImage(int w, int h) 
	{ return null; }

	public URL getImageSource() 
	{ return null; }

	public Rectangle getIconBounds() 
	{ return null; }

	public boolean isMutable() 
	{ return true; }

	public Icon getIcon(Dimension size, int state) 
	{ return this; }

	public Dimension getPreferredIconSize(boolean small) 
	{ return null; }
	
	
	/**
	 * Persistence type for the base class. It registers no managed fields, which is why the
	 * subclass types start their field ids at 0.
	 */
	public static class Type extends SCOType
	{
		public Type(Class c, SCOType supertype) {
			super(c, supertype);
		}
		
		public Type (GrowthFunctionBase exampleInstance, SCOType supertype)
		{
			super(exampleInstance, supertype);
		}
		
		Type (Class c)
		{
			super (c, SCOType.$TYPE);
		}
		
		static Field _addManagedField(Type t, String name, int modifiers, de.bramelin.reflect.Type type,
				de.bramelin.reflect.Type componentType, int id) {
			return t.addManagedField(name, modifiers, type, componentType, id);
		}
		
	}
	public static final Type $TYPE;
	
	static {
		// validate runs after the type is built. Any managed field would have to be added between
		// these two statements.
		$TYPE = new Type(GrowthFunctionBase.class);
		$TYPE.validate();
	}
}
