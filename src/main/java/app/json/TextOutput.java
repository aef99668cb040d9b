/*
 * Output sink for text with four write operations: char, long, raw string and string. Its
 * Companion is a stateless singleton.
 */
package app.json;

import org.jetbrains.annotations.NotNull;

public interface TextOutput {
    @NotNull
    public static final TextOutputDefault Companion = TextOutputDefault.INSTANCE;

    static final class TextOutputDefault {
        static final TextOutputDefault INSTANCE = new TextOutputDefault();

        private TextOutputDefault() {
        }
    }

    void writeChar(char c);

    void writeLong(long j);

    void writeRaw(String str);

    void writeString(String str);
}
