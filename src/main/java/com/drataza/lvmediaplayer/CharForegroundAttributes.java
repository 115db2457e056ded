package com.drataza.lvmediaplayer;

/**
 * The foreground of a subtitle character: display mode, color and font style.
 */
public class CharForegroundAttributes {

	private final byte displayMode;
	private final int color;
	private final byte fontStyle;

	public CharForegroundAttributes(byte displayMode, int color, byte fontStyle)
	{
		this.displayMode = displayMode;
		this.color = color;
		this.fontStyle = fontStyle;
	}

	public byte getDisplayMode()
	{
		return displayMode;
	}

	public int getColor()
	{
		return color;
	}

	public byte getFontStyle()
	{
		return fontStyle;
	}
}
