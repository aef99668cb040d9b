/*
 * Three alignment constants; their declaration order fixes their ordinals.
 */
package feedback.ui;

public enum TextAlignment {
    Center,
    Left,
    Right;
}
