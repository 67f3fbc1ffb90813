/*
 * Prepares the reply form for one thread. It looks up the thread named by the id parameter, sets
 * thread, bbs and page 0 on the request, and selects Shift_JIS HTML output.
 */
package TelsaRix.KiBbs;

import TelsaRix.Servlet.Action;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class FollowingAction extends Action
{
    public FollowingAction(Object obj)
    {
        super(obj);
        setUri("/kibbsf.jsp", "/kibbs.jsp");
    }

    /**
	 * アクションの実行を行う。
     * サーブレットからの処理の依頼
     * @param request リクエスト
     * @param response レスポンス
     * @return 実行結果(0:成功 -1:失敗)
     * @throws ServletException
     */
	public int perform(HttpServletRequest request, HttpServletResponse response)
																throws ServletException
    {
        int result = 0;
        int page = 0;
        String id = request.getParameter("id");
        Thread thread = ((KiBbs)mObject).searchThread(id);
        // searchThread returns null both for an unknown id and for a thread file that cannot be
        // loaded. In that case the thread attribute is still set, to null, and perform returns -1.
        if (thread == null) {
           // スレッドがない⇒エラーとして返す
           result = -1;
        }

        // データを設定
        request.setAttribute("thread", thread);
        request.setAttribute("bbs", mObject);
        request.setAttribute("page", new Integer(page));
        response.setContentType("text/html; charset=Shift_JIS");

        return result;
    }
}
