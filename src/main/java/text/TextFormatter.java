/*
 * Stateless string helpers; the private constructor blocks instances.
 */
package text;

/**
 * String building for the URLs of OfferWallRequest.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    public static String join(String separator, String... parts) {
        // String.join throws NullPointerException for a null separator or a null array, and joins
        // no parts to "".
        return String.join(separator, parts);
    }

    public static String concat(String first, String second) {
        // Null arguments concatenate as "null"; for example, concat(null, "x") gives "nullx".
        return first + second;
    }

    public static String concatWith(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder newBuilder(String first, String second) {
        // new StringBuilder(null) throws NullPointerException, unlike concat.
        return new StringBuilder(first).append(second);
    }
}
