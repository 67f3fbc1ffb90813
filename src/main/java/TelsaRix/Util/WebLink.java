/*
 * Immutable pair of a link name and a URL, set once in the constructor and read through the two
 * getters.
 */
package TelsaRix.Util;

/**
 * リンクの名前とURLの組。
 */
public class WebLink {
    private String mName;   // リンク名
    private String mUrl;    // リンクURL

    public WebLink(String name, String url) {
        mName = name;
        mUrl = url;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }
}
