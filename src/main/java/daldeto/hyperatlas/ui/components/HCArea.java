/*
 * Shape that carries an array of colours: null with the one-argument constructor, nbColors empty
 * slots with the other; toString prints the area, then the first colour labelled and the rest one
 * per line.
 */
package daldeto.hyperatlas.ui.components;

import java.awt.Color;
import java.awt.geom.Area;

public class HCArea extends Area
{
	private Color[] colors;
	
	public HCArea(Area area)
	{
		super(area);
	}
	
	public HCArea(Area area, int nbColors)
	{
		super(area);
		colors = new Color[nbColors];
	}
	
	public Color[] getColors()
	{
		return colors;
	}
	
	public void setColors(Color[] newColor)
	{
		colors = newColor;
	}
	
	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("Area = " + super.toString());
		if (colors != null)
		{
			if (colors.length > 0)
			{
				buf.append("\nColor = " + colors[0]);
			}
			for (int i = 1; i < colors.length; i++)
			{
				buf.append("\n" + colors[i]);
			}
		}
		return buf.toString();
	}
}
