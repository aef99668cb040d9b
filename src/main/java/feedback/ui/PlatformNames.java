/*
 * Maps platform codes 1, 2 and 3 to "Native", "RN" and "Flutter". Any other code throws
 * NullPointerException through throw null.
 */
package feedback.ui;

public abstract class PlatformNames {
    public static String nameOf(int platform) {
        switch (platform) {
            case 1:
                return "Native";
            case 2:
                return "RN";
            case 3:
                return "Flutter";
            default:
                throw null;
        }
    }
}
