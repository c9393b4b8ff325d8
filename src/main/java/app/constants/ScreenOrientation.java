/*
 * Lists three screen orientations: landscape left, landscape right and portrait.
 */
package app.constants;

public enum ScreenOrientation {
    LANDSCAPELEFT,
    LANDSCAPERIGHT,
    PORTRAIT
}
