/*
 * Converts between byte arrays and Strings either one char per byte or through a UTF-8 decoder,
 * and maps ASCII letters between cases without touching other characters. A line separator is
 * resolved once when the class loads.
 */
package text;

import codec.Base64Utf8Decoder;

import java.security.AccessController;
import java.security.PrivilegedAction;

public abstract class ByteStrings
{
    private static String lineSeparator;

    /**
     * The property read runs inside doPrivileged; if that throws, String.format("%n") gives the
     * platform separator, and "\n" is the last fallback.
     */
    static
    {
        try
        {
            lineSeparator = (String)AccessController.doPrivileged(new PrivilegedAction() {
                public Object run()
                {
                    return System.getProperty("line.separator");
                }
            });
        }
        catch (Exception e)
        {
            try
            {
               lineSeparator = String.format("%n");
            }
            catch (Exception e1)
            {
                lineSeparator = "\n";
            }
        }
    }

    public static char[] bytesToChars(byte[] bytes)
    {
        int len = bytes.length;
        char[] chars = new char[len];

        for (int i = 0; i != len; i++)
        {
            // The mask stops sign extension: byte -1 (0xFF) becomes char 255, not 65535.
            chars[i] = (char)(bytes[i] & 0xff);
        }

        return chars;
    }

    /**
     * Each byte becomes the character with the same code, 0 to 255.
     */
    public static String latin1ToString(byte[] bytes)
    {
        return new String(bytesToChars(bytes));
    }

    public static String utf8ToString(byte[] bytes)
    {
        // Sized to the byte count because every decoded char consumes at least one byte; a
        // negative result from decodeAll is treated as malformed input.
        char[] chars =  new char[bytes.length];
        int    charPos = Base64Utf8Decoder.decodeAll(bytes, chars);

        if (charPos < 0)
        {
            throw new IllegalArgumentException("Invalid UTF-8 input");
        }
        else
        {
            return new String(chars, 0, charPos);
        }
    }

    public static byte[] stringToBytes(String string)
    {
        int len = string.length();
        byte[] bytes = new byte[len];

        for (int i = 0; i != len; i++)
        {
            // Keeps only the low 8 bits of each char: U+00E9 stays 0xE9, while U+20AC becomes
            // 0xAC.
            bytes[i] = (byte)string.charAt(i);
        }

        return bytes;
    }

    /**
     * Changes only A to Z, independent of the default locale, and returns the same instance when
     * nothing changed: "Ab1" gives "ab1", "abc" is returned as is.
     */
    public static String toLowerCase(String string)
    {
        boolean    changed = false;
        char[]    chars = string.toCharArray();

        for (int i = 0; i != chars.length; i++)
        {
            char    ch = chars[i];

            if ('A' <= ch && 'Z' >= ch)
            {
                changed = true;
                // Adds 32: 'C' (67) becomes 99, 'c'.
                chars[i] = (char)(ch - 'A' + 'a');
            }
        }

        if (changed)
        {
            return new String(chars);
        }

        return string;
    }

    /**
     * Mirror of toLowerCase for a to z, also returning the input itself when unchanged.
     */
    public static String toUpperCase(String string)
    {
        boolean    changed = false;
        char[]    chars = string.toCharArray();

        for (int i = 0; i != chars.length; i++)
        {
            char    ch = chars[i];

            if ('a' <= ch && 'z' >= ch)
            {
                changed = true;
                chars[i] = (char)(ch - 'a' + 'A');
            }
        }

        if (changed)
        {
            return new String(chars);
        }

        return string;
    }
}
