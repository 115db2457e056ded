/*
 * Describes how a subtitle character is drawn, with a foreground part (display mode, colour, font
 * style) and a background part (display mode, colour, transparency). Both parts are built in the
 * constructor, and each getter reads from one of them.
 */
package com.drataza.lvmediaplayer;

public class LVSubtitleCharAttributes {
	
	/**
	 * Transparency levels are chars from 0 to 255, and 255 means fully transparent.
	 */
	public static final char Transparency_Full 		= (char) 255;
	public static final char Transparency_Medium 	= (char) 128;
	public static final char Transparency_None		= (char) 0;
	
	public static final byte DisplayMode_Caption_Off 		= 0;
	public static final byte DisplayMode_Caption_On 		= 1;
	public static final byte DisplayMode_Caption_On_Flash 	= 2;
	
	/**
	 * Font styles are bit flags and can be ORed together, so Underline | Bold gives 0x05. Test
	 * them with a mask rather than with equality.
	 */
	public static final byte FontStyle_None  = 0;
	public static final byte FontStyle_Underline  = 0x01; // = 0b00000001
	public static final byte FontStyle_Italic         = 0x02; // = 0b00000010
	public static final byte FontStyle_Bold         = 0x04; // = 0b00000100
	public static final byte FontStyle_Strikethrough = 0x08; // = 0b00001000

	private CharForegroundAttributes foregroundAttributes;
	private CharBackgroundAttributes backgroundAttributes;
		
	/**
	 * Both attribute objects are created here, so the getters below never see a null part.
	 */
	public LVSubtitleCharAttributes (byte fgDisplayMode, int fgColor, byte fgFontStyle , byte bgDisplayMode, int bdColor, char bgTransparencyLevel) {
	 
		foregroundAttributes = new CharForegroundAttributes(fgDisplayMode, fgColor, fgFontStyle);
		backgroundAttributes = new CharBackgroundAttributes(bgDisplayMode, bdColor, bgTransparencyLevel);
	}

	public void setCharForegroundAttributes (byte fgDisplayMode, int fgColor, byte fgFontStyle)
	{
		
	}
	
	public void setCharBackgroundAttributes (byte bgDisplayMode, int bdColor, char bgTransparencyLevel)
	{
		
	}
	
	/**
	 * Each getter forwards to the matching foreground or background object.
	 */
	public byte getForegroundDisplayMode()
	{
		return foregroundAttributes.getDisplayMode();
	}
	
	public int getForegroundColor()
	{
		return foregroundAttributes.getColor();
	}
	
	public byte getForegroundFontStyle()
	{
		return foregroundAttributes.getFontStyle();
	}
	
	public byte getBackgoundDisplayMode()
	{
		return backgroundAttributes.getDisplayMode();
	}
	
	public int getBackgoundColor()
	{
		return backgroundAttributes.getColor();
	}
	
	public char getBackgoundTransparencyLevel()
	{
		return backgroundAttributes.getTransparencyLevel();
	}

}
