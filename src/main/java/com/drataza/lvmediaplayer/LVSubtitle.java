/*
 * Holds one subtitle cue: its text, an optional array of per-character style attributes, and a
 * format code. Text can be set directly or decoded from bytes with a named charset. Two accessors
 * render the text for display: one wraps it in an HTML paragraph, and one passes it through
 * Android's HTML parser so that spaces and line breaks survive. Settings attributes are returned
 * only for WEBVTT and DVB subtitle types.
 */
package com.drataza.lvmediaplayer;

import android.text.Html;

import java.io.UnsupportedEncodingException;

public class LVSubtitle {
	
	private static final String TAG = "LVSubtitle";

	/**
	 * Codes compared against mSubType, which getType returns and getSettingsAttributes tests.
	 */
	public static final byte Type_Unknown 		= 0;
	public static final byte Type_SUB_FILE		= 1;
	public static final byte Type_CC_CEA608 	= 2;
	public static final byte Type_WEBVTT 		= 3;
	public static final byte Type_SMPTE 		= 4;
	public static final byte Type_DVB 			= 5;
	public static final byte Type_TTML			= 6;
	
	/**
	 * Codes for mSubtitleFormat, which is set only through the three-argument constructor.
	 */
	public static final byte Format_Unknown 	= 0;
	public static final byte Format_ASCII 		= 1;
	public static final byte Format_UTF8 		= 2;
	public static final byte Format_UTF16 		= 3;
		
	private String mText;
	private byte[] mRAWText;
	private int mSubType;
	private int mSubtitleFormat;
	private LVSubtitleCharAttributes[] mSubCharArrayAttributes;
	private LVSubtitleSettingsAttributes mSubSettingsAttributes;
	private boolean mbMustBeDisplayed;
	
	// Plain text subtitle (without char attributes array list)
	public LVSubtitle(String textContent) 
	{
		mText = textContent;
		mSubType = Type_Unknown;
		mSubtitleFormat = Format_Unknown;
		mSubCharArrayAttributes = null;
		mSubSettingsAttributes = null;
		mbMustBeDisplayed = false;
	}
	
	// Subtitle with attributes
	public LVSubtitle(String textContent, LVSubtitleCharAttributes[] charArraytAttributes, int format) 
	{
		mText = textContent;
		mSubType = Type_Unknown;
		mSubtitleFormat = format;
		mSubCharArrayAttributes = charArraytAttributes;
		mSubSettingsAttributes = null;
		mbMustBeDisplayed = false;
	}
	
	public LVSubtitleCharAttributes[] getCharArrayAttributes()
	{
		return mSubCharArrayAttributes;
	}
	
	public int getFormat()
	{
		return mSubtitleFormat;
	}
	
	public byte[] getRAWText()
	{
		return mRAWText;
	}
	
	public LVSubtitleSettingsAttributes getSettingsAttributes()
	{
		// Any other type gets null, even when a settings object is stored.
		if ((mSubType == Type_WEBVTT) || (mSubType == Type_DVB))
			return mSubSettingsAttributes;
		else
			return null;
	}
	
	public void setText(byte[] TextContent, String p_charset) throws UnsupportedEncodingException
	{
		// An unsupported charset name throws before the assignment, so the previous text is kept.
		mText = new String(TextContent, p_charset);
	}
		
	public void setText(String TextContent)
	{
		mText = TextContent;
	}
	
	public String getText()
	{
		return mText;
	}
	
	public String getTextHtml()
	{
		String text = "<p>" + mText;
		
		// Replace line breaks
		text = text.replaceAll("\r\n", "<br>");
		// The CRLF pair is replaced first so it yields a single break, for example "a\r\nb"
		// becomes "<p>a<br>b</p>" rather than two breaks.
		text = text.replaceAll("\n", "<br>");
		text = text.replaceAll("\r", "<br>");
		
		text += "</p>";
		
		return text;
	}
	
	public String getTextPlanned()
	{
		// Replace spaces with nbsp for proper display of spaces when using HTML
		String text = mText.replace(" ","&nbsp;");
		// Newlines become explicit breaks because HTML parsing would otherwise fold them into
		// spaces. Html.fromHtml then turns the markup back into plain text, so "a  b" comes out
		// with two non-breaking space characters instead of one collapsed space.
		text = text.replace("\n","<br />");
		return Html.fromHtml(text).toString();
	}
	
	public int getType()
	{
		return mSubType;
	}
}
