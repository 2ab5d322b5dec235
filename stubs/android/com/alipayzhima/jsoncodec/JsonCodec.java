// Stand-in for the Zhima SDK's com.alipayzhima.jsoncodec.JsonCodec, written for this project with
// only the member the app calls (H5Bridge.sendToJs), from the app's callers, not from the
// vendor's code.
package com.alipayzhima.jsoncodec;

public class JsonCodec {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private JsonCodec() {
    }

    /**
     * Returns value as a JSON string literal, quotes included, so that it can be pasted into
     * JavaScript source (H5Bridge builds "AlipayJSBridge._invokeJS(%s)" with it). Quotes,
     * backslashes, control characters, and U+2028/U+2029 (line breaks in JavaScript) are escaped.
     * A null value gives the literal null.
     */
    public static String encode(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder(value.length() + 16);
        out.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                    out.append("\\\"");
                    break;
                case '\\':
                    out.append("\\\\");
                    break;
                case '\b':
                    out.append("\\b");
                    break;
                case '\f':
                    out.append("\\f");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        out.append("\\u")
                                .append(HEX[(c >> 12) & 0xf])
                                .append(HEX[(c >> 8) & 0xf])
                                .append(HEX[(c >> 4) & 0xf])
                                .append(HEX[c & 0xf]);
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
        return out.toString();
    }
}
