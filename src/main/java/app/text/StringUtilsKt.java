/*
 * Exposes a flat set of static string helpers. Each one passes its arguments unchanged to a static
 * method on p_2, q_2, s_2, o_2, i_2 or h_2 and returns that method's result. The class keeps no
 * state and adds no checks, so the target method alone decides how null, empty or out-of-range
 * input is handled. Because it extends s_2, static members of s_2 can also be reached through this
 * class name. Overloads sharing a name route to different targets, so changing one leaves the
 * other as it was.
 */
package app.text;

import java.io.IOException;
import java.util.List;

import ld.l_2;

import app.text.h_2;
import app.text.i_2;
import app.text.o_2;
import app.text.p_2;
import app.text.q_2;
import app.text.s_2;

public final class StringUtilsKt extends s_2 {
   /**
    * thisOffset is passed through as given, with no bounds check in this class.
    */
   public static boolean regionMatches(String $this$regionMatches, String other, int thisOffset, boolean ignoreCase) {
      return p_2.A($this$regionMatches, other, thisOffset, ignoreCase);
   }

   public static String substringAfter(String $this$substringAfter, char delimiter, String missingDelimiterValue) {
      return q_2.A0($this$substringAfter, delimiter, missingDelimiterValue);
   }

   public static boolean startsWith(String $this$startsWith, String prefix, boolean ignoreCase) {
      return p_2.B($this$startsWith, prefix, ignoreCase);
   }

   /**
    * Each method whose name ends in $default takes an extra int mask and Object marker and passes
    * both on untouched; the wrapper never reads them.
    */
   public static String substringBefore$default(String $this$substringBefore, char delimiter, String missingDelimiterValue, int mask, Object marker) {
      return q_2.B0($this$substringBefore, delimiter, missingDelimiterValue, mask, marker);
   }

   public static boolean regionMatches$default(String $this$regionMatches$default, String other, int thisOffset, boolean ignoreCase, int mask, Object marker) {
      return p_2.C($this$regionMatches$default, other, thisOffset, ignoreCase, mask, marker);
   }

   public static boolean startsWith$default(String $this$startsWith$default, String prefix, boolean ignoreCase, int mask, Object marker) {
      return p_2.D($this$startsWith$default, prefix, ignoreCase, mask, marker);
   }

   /**
    * The char-delimiter overload goes to q_2.E0 and the String-delimiter overload below it to
    * q_2.F0.
    */
   public static String replaceBefore$default(String $this$replaceBefore$default, char delimiter, String replacement, int mask, Object marker) {
      return q_2.E0($this$replaceBefore$default, delimiter, replacement, mask, marker);
   }

   public static String replaceBefore$default(String $this$replaceBefore$default, String delimiter, String replacement, int mask, Object marker) {
      return q_2.F0($this$replaceBefore$default, delimiter, replacement, mask, marker);
   }

   public static CharSequence trim(CharSequence $this$trim) {
      return q_2.G0($this$trim);
   }

   /**
    * The char overload of contains$default routes to q_2.H and the CharSequence overload to q_2.I.
    */
   public static boolean contains$default(CharSequence $this$contains, char ch, boolean ignoreCase, int mask, Object marker) {
      return q_2.H($this$contains, ch, ignoreCase, mask, marker);
   }

   public static boolean contains$default(CharSequence $this$contains, CharSequence other, boolean ignoreCase, int mask, Object marker) {
      return q_2.I($this$contains, other, ignoreCase, mask, marker);
   }

   /**
    * first and dropLast call the superclass s_2, not q_2 or p_2 like most of their neighbours.
    */
   public static char first(CharSequence $this$first) {
      return s_2.I0($this$first);
   }

   public static String dropLast(String $this$dropLast, int distance) {
      return s_2.J0($this$dropLast, distance);
   }

   /**
    * indexOf$default and lastIndexOf$default each have a char and a String overload, routed to
    * q_2.S, q_2.T, q_2.X and q_2.Y, with startIndex passed through.
    */
   public static int indexOf$default(CharSequence $this$indexOf$default, char ch, int startIndex, boolean ignoreCase, int mask, Object marker) {
      return q_2.S($this$indexOf$default, ch, startIndex, ignoreCase, mask, marker);
   }

   public static int indexOf$default(CharSequence $this$indexOf$default, String string, int startIndex, boolean ignoreCase, int mask, Object marker) {
      return q_2.T($this$indexOf$default, string, startIndex, ignoreCase, mask, marker);
   }

   public static int lastIndexOf$default(CharSequence $this$lastIndexOf$default, char ch, int startIndex, boolean ignoreCase, int mask, Object marker) {
      return q_2.X($this$lastIndexOf$default, ch, startIndex, ignoreCase, mask, marker);
   }

   public static int lastIndexOf$default(CharSequence $this$lastIndexOf$default, String string, int startIndex, boolean ignoreCase, int mask, Object marker) {
      return q_2.Y($this$lastIndexOf$default, string, startIndex, ignoreCase, mask, marker);
   }

   /**
    * The throws clause lets an IOException from h_2.a, which receives the Appendable, reach the
    * caller; transform is an l_2 handed over as is.
    */
   public static void appendElement(Appendable $this$appendElement, Object element, l_2 transform) throws IOException {
      h_2.a($this$appendElement, element, transform);
   }

   public static String padEnd(String $this$padEnd, int length, char padChar) {
      return q_2.d0($this$padEnd, length, padChar);
   }

   public static String normalizeSpace(String $this$normalizeSpace) {
      return i_2.f($this$normalizeSpace);
   }

   public static String replaceFirst$default(String $this$replaceFirst$default, String other, int mask, Object marker) {
      return i_2.h($this$replaceFirst$default, other, mask, marker);
   }

   /**
    * Returns the boxed Integer from o_2.i as is; unboxing it into an int without a null check
    * throws if that result is null, and the same holds for toLongOrNull.
    */
   public static Integer toIntOrNull(String $this$toIntOrNull) {
      return o_2.i($this$toIntOrNull);
   }

   public static String removeSuffix(String $this$removeSuffix, CharSequence suffix) {
      return q_2.j0($this$removeSuffix, suffix);
   }

   public static Long toLongOrNull(String $this$toLongOrNull) {
      return o_2.k($this$toLongOrNull);
   }

   public static String removePrefix(String $this$removePrefix, CharSequence prefix) {
      return q_2.k0($this$removePrefix, prefix);
   }

   public static String removeSurrounding(String $this$removeSurrounding, CharSequence delimiter) {
      return q_2.l0($this$removeSurrounding, delimiter);
   }

   /**
    * The whole array goes to p_2.m, while the overload below sends a slice given by offset and
    * length to p_2.n.
    */
   public static String fromChars(char[] chars) {
      return p_2.m(chars);
   }

   public static String fromChars(char[] chars, int offset, int length) {
      return p_2.n(chars, offset, length);
   }

   /**
    * No charset is chosen in this class; the bytes are whatever p_2.o produces.
    */
   public static byte[] toByteArray(String $this$toByteArray) {
      return p_2.o($this$toByteArray);
   }

   public static boolean endsWith$default(String $this$endsWith$default, String suffix, boolean ignoreCase, int mask, Object marker) {
      return p_2.q($this$endsWith$default, suffix, ignoreCase, mask, marker);
   }

   /**
    * Returns a raw List, so element types are not checked at the call site.
    */
   public static List split$default(CharSequence $this$split, char[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
      return q_2.q0($this$split, delimiters, ignoreCase, limit, mask, marker);
   }

   public static boolean equals(String $this$equals, String other, boolean ignoreCase) {
      return p_2.r($this$equals, other, ignoreCase);
   }

   public static boolean isBlank(CharSequence $this$isBlank) {
      return p_2.s($this$isBlank);
   }

   public static boolean regionMatches$default(String $this$regionMatches$default, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase, int mask, Object marker) {
      return p_2.u($this$regionMatches$default, thisOffset, other, otherOffset, length, ignoreCase, mask, marker);
   }

   /**
    * Accepts any CharSequence but returns a String.
    */
   public static String drop(CharSequence $this$drop, int n) {
      return p_2.v($this$drop, n);
   }

   /**
    * The char overload of replace$default goes to p_2.y and the String overload to p_2.z.
    */
   public static String replace$default(String $this$replace$default, char oldChar, char newChar, boolean ignoreCase, int mask, Object marker) {
      return p_2.y($this$replace$default, oldChar, newChar, ignoreCase, mask, marker);
   }

   /**
    * replaceAfter$default splits the same way: the char delimiter goes to q_2.y0 and the String
    * delimiter to q_2.z0.
    */
   public static String replaceAfter$default(String $this$replaceAfter$default, char delimiter, String replacement, int mask, Object marker) {
      return q_2.y0($this$replaceAfter$default, delimiter, replacement, mask, marker);
   }

   public static String replace$default(String $this$replace$default, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
      return p_2.z($this$replace$default, oldValue, newValue, ignoreCase, mask, marker);
   }

   public static String replaceAfter$default(String $this$replaceAfter$default, String delimiter, String replacement, int mask, Object marker) {
      return q_2.z0($this$replaceAfter$default, delimiter, replacement, mask, marker);
   }
}
