package com.drataza.lvmediaplayer;

/**
 * The background of a subtitle character: display mode, color and transparency level.
 */
public class CharBackgroundAttributes {

	private final byte displayMode;
	private final int color;
	private final char transparencyLevel;

	public CharBackgroundAttributes(byte displayMode, int color, char transparencyLevel)
	{
		this.displayMode = displayMode;
		this.color = color;
		this.transparencyLevel = transparencyLevel;
	}

	public byte getDisplayMode()
	{
		return displayMode;
	}

	public int getColor()
	{
		return color;
	}

	public char getTransparencyLevel()
	{
		return transparencyLevel;
	}
}
