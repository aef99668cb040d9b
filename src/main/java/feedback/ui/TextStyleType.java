/*
 * Four style levels; ordinals follow declaration order, with Default first.
 */
package feedback.ui;

public enum TextStyleType {
    Default,
    H1,
    H2,
    P1;
}
