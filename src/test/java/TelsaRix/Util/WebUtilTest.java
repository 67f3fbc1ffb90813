/*
 * Checks that normalize escapes all five HTML characters and turns null into "". Also checks that
 * linkUri over normalized text links https and ftp URLs, keeps the escaped & inside them and stops
 * at a comma, while mailto stays plain text.
 */
package TelsaRix.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WebUtilTest {
    @Test
    public void htmlShowsAsTextAndUrlsBecomeLinks() {
        assertEquals("&lt;b&gt;&quot;x&quot; &amp; &#39;y&#39;&lt;/b&gt;",
                WebUtil.normalize("<b>\"x\" & 'y'</b>"));
        assertEquals("", WebUtil.normalize(null));
        assertEquals("see <a href=\"https://a.jp/p?q=1&amp;r=2\">https://a.jp/p?q=1&amp;r=2</a> 日本\n"
                + "<a href=\"ftp://f.org/x\">ftp://f.org/x</a>, mailto:a@b",
                WebUtil.linkUri(WebUtil.normalize("see https://a.jp/p?q=1&r=2 日本\nftp://f.org/x, mailto:a@b")));
    }
}
