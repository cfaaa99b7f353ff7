/*
 * Renders styled text as a child of the parent entity. load copies settings from a map into
 * fields. init then builds a font, which is a stroke font when the stroke size is non-zero, and a
 * Text at the area's top-left corner. setLocation, setAlpha and shutdown use that Text and expect
 * init to have run first. Before init, setText only stores the string for init to use.
 */
package com.garbelio.lib.ui.components;

import com.garbelio.lib.data.Assets;

import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.util.HorizontalAlign;

public class TextComponent extends BaseComponent
{
	private float size;
	private String font;
	private String text;
	/**
	 * The text the Text object was built with; init sets it, and setText cuts any later text to
	 * its length.
	 */
	private String originText;
	private int colour;
	private float strokeSize;
	private int strokeColour;
	private HorizontalAlign align;
			
	private Text txt;
	
	public TextComponent(Entity parentDisplay, String window, String id)
	{
		super(parentDisplay, window, id);
	}
	
	@Override
	public void init()
	{
		Font textFont;
		// Only an exact 0.0f selects the plain font; any other stroke size, even a tiny one,
		// builds a stroke font with strokeColour.
		if (getStrokeSize() != 0.0f)
		{
			textFont = Assets.getInstance().createStrokeFont(font, size, colour, 0xff, getStrokeSize(), getStrokeColour(), 0xff);
		}
		else
		{
			textFont = Assets.getInstance().createFont(font, size, true, colour, 0xff);
		}
		// With no alignment loaded, the Text is created without one.
		if (getAlign() != null)
		{
			txt = Assets.getInstance().createText(textFont, text, getAlign());
		}
		else
		{
			txt = Assets.getInstance().createText(textFont, text);
		}
		txt.setX(area.left);
		txt.setY(area.top);
		
		display = txt;
		originText = text;
		// Turn off updates, this is a static image
		txt.setIgnoreUpdate(true);
		
		parentDisplay.attachChild(txt);
	}

	@Override
	public void setLocation(int left, int top)
	{
		super.setLocation(left, top);
		txt.setX(area.left);
		txt.setY(area.top);
	}
	
	public void setAlpha(float alpha)
	{
		txt.setAlpha(alpha);
	}
	
	@Override
	public void shutdown()
	{
		parentDisplay.detachChild(txt);
	}

	public void setText(String text)
	{
		// Before init there is no Text, so only the field below is set.
		if (txt != null)
		{
			if (this.text == null ||
					!this.text.equals(text))
			{
				// Longer strings are cut to the original length, e.g. originText "Score: 0" (8
				// chars) with "Score: 1234" shows "Score: 1".
				if (originText.length() < text.length())
				{
					text = text.substring(0, originText.length());
				}
				txt.setText(text);
			}
		}
		// Stores the possibly truncated string, so the next equality check compares against what
		// is displayed.
		this.text = text;
	}
	
	public float getSize()
	{
		return size;
	}

	public void setSize(float size)
	{
		this.size = size;
	}

	public String getFont()
	{
		return font;
	}

	public void setFont(String font)
	{
		this.font = font;
	}

	public int getColour()
	{
		return colour;
	}

	public void setColour(int colour)
	{
		this.colour = colour;
	}

	public float getStrokeSize()
	{
		return strokeSize;
	}

	public void setStrokeSize(float strokeSize)
	{
		this.strokeSize = strokeSize;
	}

	public int getStrokeColour()
	{
		return strokeColour;
	}

	public void setStrokeColour(int strokeColour)
	{
		this.strokeColour = strokeColour;
	}

	public HorizontalAlign getAlign()
	{
		return align;
	}

	public void setAlign(HorizontalAlign align)
	{
		this.align = align;
	}

	@Override
	public void load(Map<String, ?> component)
	{
		// size must be an Integer or a Float; an Integer is widened to float.
		if (component.get("size") instanceof Integer)
		{
			setSize(((Integer)component.get("size")).intValue());
		}
		else
		{
			setSize(((Float)component.get("size")).floatValue());
		}
		setFont((String)component.get("font"));
		// Without a 'text' entry, text keeps its current value, which init then uses.
		if (component.containsKey("text"))
		{
			setText((String)component.get("text"));
		}
		if (component.get("colour") != null)
		{
			if (component.get("colour") instanceof Integer)
			{
				setColour(((Integer)component.get("colour")).intValue());
			}
			else
			{
				String colourString = (String)component.get("colour");
				// The first two characters are skipped and the rest is read as hex, e.g.
				// "0xff8800" parses "ff8800" to 16746496.
				setColour(Integer.parseInt(colourString.substring(2), 16));
			}
		}
		if (component.get("stroke") != null)
		{
			if (component.get("stroke") instanceof Integer)
			{
				setStrokeSize(((Integer)component.get("stroke")).intValue());
			}
			else
			{
				setStrokeSize(((Float)component.get("stroke")).floatValue());
			}
		}
		if (component.get("strokeColour") != null)
		{
			if (component.get("strokeColour") instanceof Integer)
			{
				setStrokeColour(((Integer)component.get("strokeColour")).intValue());
			}
			else
			{
				String colourString = (String)component.get("strokeColour");
				setStrokeColour(Integer.parseInt(colourString.substring(2), 16));
			}
		}
		// Any align string other than left, right or center leaves align unchanged.
		if (component.get("align") != null)
		{
			String alignString = (String)component.get("align");
			if (alignString.equals("left"))
			{
				setAlign(HorizontalAlign.LEFT);
			}
			else if (alignString.equals("right"))
			{
				setAlign(HorizontalAlign.RIGHT);
			}
			else if (alignString.equals("center"))
			{
				setAlign(HorizontalAlign.CENTER);
			}
		}
	}
}
