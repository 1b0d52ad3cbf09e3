package daldeto.hyperatlas.misc;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting for legends and URL cleaning.
 */
public class Util {

    /** The number of decimals that show a value of this size: 0 from 100 up, then one more each tenfold smaller. */
    public static int getSignificance(float value) {
        float v = Math.abs(value);
        if (v == 0 || Float.isNaN(v) || Float.isInfinite(v)) {
            return 0;
        }
        int significance = 2 - (int) Math.floor(Math.log10(v));
        return Math.max(0, significance);
    }

    /** The value rounded to that many decimals, with no trailing zeros. */
    public static String toUserFriendlyString(float value, int significance) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return String.valueOf(value);
        }
        BigDecimal d = new BigDecimal(Float.toString(value)).setScale(significance, RoundingMode.HALF_UP);
        return d.stripTrailingZeros().toPlainString();
    }

    /** Escapes the characters a URL can't hold as they are (spaces among them). */
    public static String replaceInvalidCharacters(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == ' ' || c == '"' || c == '<' || c == '>' || c > 126) {
                b.append(java.net.URLEncoder.encode(String.valueOf(c), java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20"));
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }
}
