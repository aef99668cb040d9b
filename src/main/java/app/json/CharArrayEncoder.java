/*
 * Encodes a range of a char array, given by two int arguments, and returns an int.
 */
package app.json;

public interface CharArrayEncoder {
    int encode(char[] cArr, int i, int i2);
}
