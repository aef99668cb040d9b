/*
 * Three item sizes ordered from Small through Normal to Large.
 */
package feedback.ui;

public enum ItemSize {
    Small,
    Normal,
    Large
}
