/*
 * Two constants whose declaration order fixes their ordinals, Neuter 0 and Masculine 1.
 */
package app.locale;

public enum GrammaticalGender {
    Neuter,
    Masculine;

}
