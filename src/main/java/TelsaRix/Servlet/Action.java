/*
 * Base class for work that ActionOrientedServlet picks by function ID. perform returns 0 for
 * success and any other value for failure. The servlet then forwards to the success or failure URI
 * given through setUri, except for an EmbeddedAction, which gets no forward.
 */
package TelsaRix.Servlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ActionOrientedServletから機能IDごとに呼ばれるアクション。
 * 実行結果により、成功時または失敗時のURIへフォワードされる。
 */
public abstract class Action {
    protected Object mObject;   // アクションが扱うオブジェクト
    /**
     * These two fields are package-private so ActionOrientedServlet can read them when it picks
     * where to forward; both stay null until setUri is called.
     */
    String mSuccessUri;         // 成功時のフォワード先
    String mFailureUri;         // 失敗時のフォワード先

    /**
     * Leaves mObject null.
     */
    public Action() {
        this(null);
    }

    public Action(Object obj) {
        mObject = obj;
    }

    /**
     * フォワード先を設定する。
     * @param success 成功時(0)のURI
     * @param failure 失敗時(-1)のURI
     */
    public void setUri(String success, String failure) {
        mSuccessUri = success;
        mFailureUri = failure;
    }

    /**
     * アクションの実行を行う。
     * @return 実行結果(0:成功 -1:失敗)
     */
    public abstract int perform(HttpServletRequest request, HttpServletResponse response)
                                                                throws ServletException;
}
