/*
 * Dispatches every GET and POST to an Action chosen by the integer in the "function" parameter. It
 * falls back to the default action when that parameter is missing, not a number or not registered,
 * and answers 404 when there is no default either. Actions are registered through addAction and
 * addDefaultAction. After perform, the result picks the success or failure URI to forward to,
 * while an EmbeddedAction gets no forward and only a 403 on a nonzero result.
 */
package TelsaRix.Servlet;

import java.io.IOException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * リクエストパラメータ"function"の機能IDでアクションを選んで実行するサーブレット。
 * 機能IDがないか未登録の場合はデフォルトのアクションを実行する。
 */
public class ActionOrientedServlet extends HttpServlet {
    /**
     * Maps Integer function IDs to Action objects; Hashtable synchronizes each call.
     */
    private Hashtable mActions = new Hashtable();
    private Action mDefaultAction;

    /**
     * サーブレット初期化。アクションはサブクラスが登録する。
     */
    public void init() {
    }

    /**
     * 機能IDにアクションを登録する。
     */
    public void addAction(int id, Action action) {
        // Registering an ID a second time replaces the earlier action.
        mActions.put(new Integer(id), action);
    }

    /**
     * 機能IDが未定義の場合に実行するアクションを登録する。
     */
    public void addDefaultAction(Action action) {
        mDefaultAction = action;
    }

    public void doGet(HttpServletRequest req, HttpServletResponse res)
                                                throws IOException, ServletException {
        doPost(req, res);
    }

    /**
     * アクションを実行し、結果に応じたURIへフォワードする。
     * EmbeddedActionはレスポンスを自ら書くので、失敗時のみHTTPエラーを返す。
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res)
                                                throws IOException, ServletException {
        Action action = null;
        try {
            // Integer.valueOf throws NumberFormatException for a missing (null) parameter as well
            // as for text such as "abc", so all of these reach the default action.
            action = (Action)mActions.get(Integer.valueOf(req.getParameter("function")));
        } catch (NumberFormatException ex) {
            action = null;
        }
        if (action == null) {
            action = mDefaultAction;
        }
        // Reached only when no default action was registered.
        if (action == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        int result = action.perform(req, res);
        // An EmbeddedAction has written its own response, so nothing is forwarded; only a nonzero
        // result is turned into 403.
        if (action instanceof EmbeddedAction) {
            if (result != 0) {
                res.sendError(HttpServletResponse.SC_FORBIDDEN);
            }
        } else {
            // Only 0 counts as success: -1 or any other value, for example 1, forwards to
            // mFailureUri.
            String uri = (result == 0) ? action.mSuccessUri : action.mFailureUri;
            getServletContext().getRequestDispatcher(uri).forward(req, res);
        }
    }
}
