package app.font;

/**
 * The configuration of a font, as FontProvider hands it out per id.
 */
public class FontConfig {
}
