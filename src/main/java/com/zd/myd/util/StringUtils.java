package com.zd.myd.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;
import com.zd.myd.session.ServiceConstants;

/**
 * String checks and formatting used by the input screens.
 */
public final class StringUtils {

    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
    private static final Pattern CHINESE_NAME = Pattern.compile("[\u4e00-\u9fa5]+([·•][\u4e00-\u9fa5]+)*");
    private static final Pattern FIXED_LINE = Pattern.compile("0[0-9]{2,3}[0-9]{7,8}");
    private static final Pattern ID_NUMBER = Pattern.compile("[0-9]{17}[0-9Xx]");

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final String ID_PROVINCES =
            ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** True when the text is one or more digits 0-9, so Integer.parseInt can read it. */
    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    /** Removes every whitespace character, e.g. "6222 0212 34" becomes "6222021234". */
    public static String stripSpaces(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\s", "");
    }

    /** Groups a card number by four digits: "6222021234567890" becomes "6222 0212 3456 7890". */
    public static String formatCardNumber(String cardNumber) {
        String digits = stripSpaces(cardNumber);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /** Keeps only the digits of a (formatted) phone number. */
    public static String cleanPhone(String phone) {
        if (phone == null) {
            return "";
        }
        return phone.replaceAll("[^0-9]", "");
    }

    /** Groups a mobile number as 3-4-4: "13812345678" becomes "138 1234 5678". */
    public static String formatPhoneNumber(String phone) {
        String digits = cleanPhone(phone);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /** Hides the middle of a phone number: "13812345678" becomes "138****5678". */
    public static String maskPhone(String phone) {
        if (isEmpty(phone)) {
            return "";
        }
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Hides all but the last character of a name: "张三丰" becomes "**丰". */
    public static String maskName(String name) {
        if (isEmpty(name)) {
            return "";
        }
        return repeat('*', name.length() - 1) + name.substring(name.length() - 1);
    }

    /** Keeps the first and last four characters of an ID number: "3301**********1234". */
    public static String maskIdNumber(String idNumber) {
        if (isEmpty(idNumber)) {
            return "";
        }
        int length = idNumber.length();
        if (length <= 8) {
            return repeat('*', length - 1) + idNumber.substring(length - 1);
        }
        return idNumber.substring(0, 4) + repeat('*', length - 8) + idNumber.substring(length - 4);
    }

    /**
     * Checks a phone number against a pattern.
     *
     * @return "" when it matches, otherwise the message to show
     */
    public static String validate(String phone, String regex) {
        if (isEmpty(phone)) {
            return "请输入手机号";
        }
        if (!RegexUtils.matches(regex, phone)) {
            return "手机号格式不正确";
        }
        return "";
    }

    /** A real name: Chinese characters, parts optionally joined by "·", 2 to 20 characters. */
    public static boolean isValidName(String name) {
        return name != null && name.length() >= 2 && name.length() <= 20
                && CHINESE_NAME.matcher(name).matches();
    }

    /** A fixed-line number with its area code and no dash, e.g. "02112345678". */
    public static boolean isValidPhone(String phone) {
        return phone != null && FIXED_LINE.matcher(phone).matches();
    }

    /**
     * Checks an 18-digit resident ID number: region, birth date and check digit.
     *
     * @return "" when valid, otherwise the message to show
     * @throws ParseException when the birth date digits are not a date
     */
    public static String checkIdCard(String idNumber) throws ParseException {
        if (isEmpty(idNumber) || idNumber.length() != 18) {
            return "身份证号码应为18位";
        }
        if (!ID_NUMBER.matcher(idNumber).matches()) {
            return "身份证号码格式不正确";
        }
        if (!ID_PROVINCES.contains("," + idNumber.substring(0, 2) + ",")) {
            return "身份证地区编码错误";
        }
        SimpleDateFormat format = new SimpleDateFormat(ServiceConstants.DATE_COMPACT_FORMAT, Locale.US);
        format.setLenient(false);
        Date birthday = format.parse(idNumber.substring(6, 14));
        Calendar earliest = Calendar.getInstance();
        earliest.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        if (birthday.after(new Date()) || birthday.before(earliest.getTime())) {
            return "身份证生日无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (Character.toUpperCase(idNumber.charAt(17)) != ID_CHECK_CODES[sum % 11]) {
            return "身份证号码校验位无效";
        }
        return "";
    }

    /**
     * Compares two objects field by field (declared fields of the class and its superclasses,
     * static and synthetic ones skipped), so an edited clone can be checked for changes.
     */
    public static boolean fieldsEqual(Object first, Object second) throws IllegalAccessException {
        if (first == second) {
            return true;
        }
        if (first == null || second == null || first.getClass() != second.getClass()) {
            return false;
        }
        for (Class<?> c = first.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                if (!Arrays.deepEquals(new Object[]{field.get(first)}, new Object[]{field.get(second)})) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Rounds half up to the given number of decimals: (300f, 2) gives "300.00". */
    public static String formatDecimal(double value, int scale) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The password as sent to the server: lower-case hex MD5 of the UTF-8 text. Login,
     * register, forgotten and changed passwords all use this one transformation.
     */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 not available", e);
        }
    }

    private static String repeat(char c, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
