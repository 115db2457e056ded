/*
 * Describes one subtitle track: its name, language, type, sub-type and whether it is selected. The
 * name and language getters fall back to "default" when the value is null.
 */
package com.drataza.lvmediaplayer;

public class LVSubtitleTrack
{
	/**
	 * Values meant for subtitleSubType, as passed in the constructor's last argument.
	 */
	public static final byte SubType_Unknown = 0;
	public static final byte SubType_Chapter = 1;
	public static final byte SubType_Narrative = 2;
	public static final byte SubType_ClosedCaption = 3;
	public static final byte SubType_MediaDescription = 4;
	
	private String language;
	private String name;
	private int subtitleType;
	private int subtitleSubType;
	private boolean selected;

	public LVSubtitleTrack(String p_name, String p_lang, int p_trackType, boolean p_mbSelected, int p_subtitleSubType)
	{
		// These resets are overwritten just below, so the final state always equals the arguments.
		name = null;
		language = null;
		subtitleType = 0;
		selected = false;
		subtitleSubType = 0;

		name = p_name;
		language = p_lang;
		subtitleType = p_trackType;
		selected = p_mbSelected;
		subtitleSubType = p_subtitleSubType;
	}
	
	public boolean IsSelected()
	{
		return selected;
	}
	
	public String getLanguage()
	{
		// A null language is reported as "default", so callers never receive null.
		return language != null ? language : "default";
	}
	
	public String getName()
	{
		return name != null ? name : "default";
	}
	
	public int getSubtitleSubType()
	{
		return subtitleSubType;
	}
	
	public int getSubtitleType()
	{
		return subtitleType;
	}
}
