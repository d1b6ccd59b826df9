/*
 * Lowercase hex digits indexed by nibble value, so digits[10] is 'a' and digits[15] is 'f'.
 */
package hex;

public final class HexTables {
    public static final char[] digits = "0123456789abcdef".toCharArray();
}
