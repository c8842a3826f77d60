/*
 * Parses size expressions such as 128, 1.5M or 128kB into a byte count. toLong scans for the first
 * character that is neither a digit nor a dot and splits the text there into a number and a unit.
 * The number is then multiplied by 512 for a block unit, or by 1000 or 1024 raised to a power from
 * getMultiplier. Text with no unit is accepted only as a whole number, or as a decimal whose
 * fraction is all zeros.
 */
package net.evmeren.filetool;

import java.math.BigDecimal;

/**
 * ファイルのサイズに関するユーティリティクラス。
 * <p>
 * <strong>記述例(サイズ領域)</strong><br>
 * <table border="1">
 * <tr><th>表記</th><th>サイズ単位</th><th>バイト数</th></tr>
 * <tr><td>&nbsp;&nbsp;128&nbsp;&nbsp;</td><td>(無し)</td><td>128バイト</td></tr>
 * <tr><td>&nbsp;&nbsp;128B&nbsp;&nbsp;</td><td>block</td><td>128&times;512バイト</td></tr>
 * <tr><td>&nbsp;&nbsp;128k&nbsp;&nbsp;</td><td>KB</td><td>128&times;1000バイト</td></tr>
 * <tr><td>&nbsp;&nbsp;128kb&nbsp;&nbsp;</td><td>KiB</td><td>128&times;1024バイト</td></tr>
 * <tr><td>&nbsp;&nbsp;128kB&nbsp;&nbsp;</td><td>KiB</td><td>128&times;1024バイト</td></tr>
 * <tr><td>&nbsp;&nbsp;128Kb&nbsp;&nbsp;</td><td>KiB</td><td>128&times;1024バイト</td></tr>
 * <tr><td>&nbsp;&nbsp;128KB&nbsp;&nbsp;</td><td>KiB</td><td>128&times;1024バイト</td></tr>
 * <tr><td>&nbsp;&nbsp;128m&nbsp;&nbsp;</td><td>MB</td><td>128&times;(1k)<sup>2</sup>バイト</td></tr>
 * <tr><td>&nbsp;&nbsp;128mb&nbsp;&nbsp;</td><td>MiB</td><td>128&times;1024<sup>2</sup>バイト</td></tr>
 * <tr><td>&nbsp;&nbsp;128M&nbsp;&nbsp;</td><td>MB</td><td>128&times;(1k)<sup>2</sup>バイト</td></tr>
 * <tr><td>&nbsp;&nbsp;128Mb&nbsp;&nbsp;</td><td>MiB</td><td>128&times;1024<sup>2</sup>バイト</td></tr>
 * <tr><td>&nbsp;&nbsp;128MB&nbsp;&nbsp;</td><td>MiB</td><td>128&times;1024<sup>2</sup>バイト</td></tr>
 * <tr><td>&nbsp;&nbsp;(以下省略)&nbsp;&nbsp;</td><td></td><td></td></tr>
 * <tr><td>&nbsp;&nbsp;128b&nbsp;&nbsp;</td><td>block</td><td>128&times;512バイト</td></tr>
 * </table>
 */
public final class FileSize {

    /**
     * Bytes per block, used only for the single-letter unit b or B.
     */
    public static final int BLOCK = 512;

    /**
     * Base for units that do not end in b or B, such as k or M.
     */
    public static final int K = 1000;

    /**
     * Base for units that end in b or B, such as kb or MB.
     */
    public static final int KB = 1024;

    private FileSize() {}

    /**
     * {@link String}で記述されたファイルサイズの式を
     * {@link Long long}に変換して返す。
     */
    public static long toLong(String expr) {
        // dotCount and dot record how many dots come before the unit and where the last one is; a
        // second dot ends the scan and leads to rejection.
        int dotCount = 0;
        int dot = -1;
        int len = expr.length();
        for (int i = 0; i < len; i++) {
            char c = expr.charAt(i);
            if (c == '.') {
                ++dotCount;
                dot = i;
                if (dotCount > 1) {
                    break;
                }
                continue;
            }
            if (Character.isDigit(c)) {
                continue;
            }
            // A leading non-digit, including a minus sign, is rejected, so negative sizes cannot
            // be written.
            if (i == 0) {
                throw new IllegalArgumentException("invalid expression: " + expr);
            }
            String number = expr.substring(0, i);
            String unit = expr.substring(i);
            double fv = Double.parseDouble(number);
            // b alone means blocks: 128b and 128B both give 128 × 512 = 65536.
            boolean blockUnit = unit.equalsIgnoreCase("b");
            // 単位の末尾がBでなければ1000単位、Bなら1024単位
            boolean decimalUnit = !blockUnit && !unit.substring(unit.length() - 1).equalsIgnoreCase("B");
            // getMultiplier throws for an unknown unit such as kx; blocks need no power.
            int n = blockUnit ? 0 : getMultiplier(unit);
            // For large numbers or units from T upward, the size is first estimated as a double so
            // a result beyond long range is rejected: 9E gives 9×10^18 and passes, while 10E gives
            // 10^19 and throws.
            if (fv >= Integer.MAX_VALUE || n > 3) {
                double fv2;
                if (blockUnit) {
                    fv2 = fv * BLOCK;
                } else {
                    fv2 = fv;
                    for (int i2 = 0; i2 < n; i2++) {
                        fv2 *= decimalUnit ? K : KB;
                    }
                }
                if (fv2 >= Long.MAX_VALUE) {
                    throw new IllegalArgumentException("size too large: " + fv2);
                }
            }
            // Whole numbers are multiplied in long arithmetic: 2M is 2 × 1000 × 1000 = 2000000.
            if (dotCount == 0) {
                long v = Long.parseLong(number);
                if (blockUnit) {
                    return v * BLOCK;
                }
                for (int i2 = 0; i2 < n; i2++) {
                    v = v * (decimalUnit ? K : KB);
                }
                return v;
            }
            // A single dot uses BigDecimal so fractions scale exactly, and longValue drops
            // anything below one byte: 1.5k is 1500, and 0.3b is 153.6, truncated to 153.
            if (dotCount == 1) {
                BigDecimal bd = new BigDecimal(number);
                if (blockUnit) {
                    return bd.multiply(BigDecimal.valueOf(BLOCK)).longValue();
                }
                for (int i2 = 0; i2 < n; i2++) {
                    bd = bd.multiply(BigDecimal.valueOf(decimalUnit ? K : KB));
                }
                return bd.longValue();
            }
        }
        // ここからは整数と小数部のみの処理
        if (dotCount == 0) {
            // An empty string or a value beyond long range makes parseLong throw
            // NumberFormatException.
            return Long.parseLong(expr);
        }
        // With one dot after at least one digit, the value is accepted only when every fractional
        // digit is 0. 128.00 gives 128, while 128.5, 128. and .5 fall through to the exception.
        if (dotCount == 1 && dot >= 1) {
            String s = expr.substring(dot + 1);
            int dec = s.length();
            if (dec > 0) {
                int c = 0;
                for (int i = 0; i < dec; i++) {
                    if (s.charAt(i) == '0') {
                        c++;
                    }
                }
                if (c == dec) {
                    return Long.parseLong(expr.substring(0, dot));
                }
            }
        }
        throw new IllegalArgumentException("invalid expression: " + expr);
    }

    /**
     * Returns the power of 1000 or 1024 for a unit, ignoring case, from 1 for K or KB up to 8 for
     * Y or YB. The trailing B does not change the power; it only decides the base in toLong.
     */
    private static int getMultiplier(String unit) {
        String u = unit.toUpperCase();
        if (u.equals("K") || u.equals("KB")) {
            return 1;
        }
        if (u.equals("M") || u.equals("MB")) {
            return 2;
        }
        if (u.equals("G") || u.equals("GB")) {
            return 3;
        }
        if (u.equals("T") || u.equals("TB")) {
            return 4;
        }
        if (u.equals("P") || u.equals("PB")) {
            return 5;
        }
        if (u.equals("E") || u.equals("EB")) {
            return 6;
        }
        if (u.equals("Z") || u.equals("ZB")) {
            return 7;
        }
        if (u.equals("Y") || u.equals("YB")) {
            return 8;
        }
        throw new IllegalArgumentException("invalid unit: " + u);
    }

}
