/*
 * String helpers for web pages: normalize escapes HTML so that it shows as text, and linkUri then
 * wraps URLs in anchors. Call them in that order, because linkUri adds markup that normalize would
 * otherwise escape.
 */
package TelsaRix.Util;

/**
 * Webページに出力する文字列の加工。
 */
public class WebUtil {
    /**
     * HTMLの特殊文字を実体参照に置き換え、入力されたHTMLを文字として表示させる。
     * nullは空文字列になる。
     */
    public static String normalize(String str) {
        if (str == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        // Each character is handled once, so text that is already escaped is escaped again: "&lt;"
        // becomes "&amp;lt;".
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
            case '&':  buf.append("&amp;");  break;
            case '<':  buf.append("&lt;");   break;
            case '>':  buf.append("&gt;");   break;
            case '"':  buf.append("&quot;"); break;
            case '\'': buf.append("&#39;");  break;
            default:   buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * 文字列中のURL(http, https, ftp)をリンクにする。normalize済みの文字列を渡すこと。
     */
    public static String linkUri(String str) {
        return str.replaceAll("(https?|ftp)://[-A-Za-z0-9_.!~*;/?:@&=+$%#]+",
                              "<a href=\"$0\">$0</a>");
    }
}
