package common.support.text.concat;

/**
 * String building helpers: a builder started with a text, and a text joined with a number.
 */
public class TextConcat {
    public static StringBuilder builder(String text) {
        return new StringBuilder(text);
    }

    public static String concat(String text, int value) {
        return text + value;
    }
}
