package app.util2;

import java.util.TreeMap;

public class RomanNumerals {
    private static final TreeMap<Integer, String> ROMAN_NUMERALS = new TreeMap<>();

    static {
        ROMAN_NUMERALS.put(1000, "M");
        ROMAN_NUMERALS.put(900, "CM");
        ROMAN_NUMERALS.put(500, "D");
        ROMAN_NUMERALS.put(400, "CD");
        ROMAN_NUMERALS.put(100, "C");
        ROMAN_NUMERALS.put(90, "XC");
        ROMAN_NUMERALS.put(50, "L");
        ROMAN_NUMERALS.put(40, "XL");
        ROMAN_NUMERALS.put(10, "X");
        ROMAN_NUMERALS.put(9, "IX");
        ROMAN_NUMERALS.put(5, "V");
        ROMAN_NUMERALS.put(4, "IV");
        ROMAN_NUMERALS.put(1, "I");
    }

    public static String toRoman(int number) {
        // Greedy: take the largest value not above number, then recurse on the rest. Example: 14
        // gives "X" + toRoman(4) = "XIV". For number below 1 floorKey returns null and unboxing
        // throws NullPointerException.
        int largestValue = ROMAN_NUMERALS.floorKey(Integer.valueOf(number)).intValue();
        if (number == largestValue) {
            return ROMAN_NUMERALS.get(Integer.valueOf(number));
        }
        return ROMAN_NUMERALS.get(Integer.valueOf(largestValue)) + toRoman(number - largestValue);
    }
}
