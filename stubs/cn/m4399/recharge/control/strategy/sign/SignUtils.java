/*
 * Stand-in for the recharge part's native signing library (the scheme that hides the sign
 * strings is not part of this project): it keeps its parts in the plain form "a|b|c" that the
 * stand-in pay server uses too, so a reply's state can be read. It decides nothing itself.
 */
package cn.m4399.recharge.control.strategy.sign;

public class SignUtils {

    public static String nativeEncode(String[] parts) {
        StringBuilder plain = new StringBuilder();
        for (String part : parts) {
            plain.append(part);
        }
        return plain.toString();
    }

    public static String nativeDecode(String sign) {
        return sign == null ? "" : sign;
    }
}
