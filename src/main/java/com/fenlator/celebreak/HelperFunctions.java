package com.fenlator.celebreak;

import java.util.Locale;
import java.util.Random;

/**
 * Small formatting and random-value helpers shared across the app.
 */
public class HelperFunctions {
    /**
     * Letters and digits only, so the strings are safe inside database keys.
     */
    private static final String KEY_SAFE_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * Names of bundled drawables that DownloadImageTask shows in place of a photo URL.
     */
    private static final String[] FOOTBALLERS = {"zidane", "robertocarlos", "pirlo", "bendtner", "totti", "lahm"};
    /**
     * One instance shared by both helpers. java.util.Random is thread-safe but not
     * cryptographically strong.
     */
    private static final Random random = new Random();

    /**
     * Returns exactly n random letters and digits.
     */
    public static String getRandomString(int n) {
        // n must not be negative, because a negative capacity makes this constructor throw.
        StringBuilder stringBuilder = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            stringBuilder.append(KEY_SAFE_CHARACTERS.charAt(random.nextInt(KEY_SAFE_CHARACTERS.length())));
        }
        return stringBuilder.toString();
    }

    public static String getRandomFootballer() {
        return FOOTBALLERS[random.nextInt(FOOTBALLERS.length)];
    }

    /**
     * Formats an amount in minor units with a comma before the cents and the symbol after it, for
     * example 1250 and "€" give "12,50€". A null amount (no balance saved yet) shows as 0.
     */
    public static String costWithComma(Integer minorUnits, String symbol) {
        int amount = minorUnits == null ? 0 : minorUnits;
        // The sign is handled on its own because -1250 would otherwise split into -12 and -50 and
        // print "-12,-50€"; this way it prints "-12,50€".
        String sign = amount < 0 ? "-" : "";
        int absoluteAmount = Math.abs(amount);
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%s%d,%02d%s", sign, absoluteAmount / 100, absoluteAmount % 100, symbol);
    }

    /**
     * For example 3 gives "03" and 12 gives "12".
     */
    public static String addZerosInFrontToTwoDigitNumber(Integer number) {
        // Numbers of three or more digits print in full: 123 gives "123".
        return String.format(Locale.US, "%02d", number);
    }

    /**
     * The device language, such as "en", used as the key of the {language: text} maps in the
     * database.
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }
}
