/*
 * First step of a board dump from the main servlet. It only stores the board under bbs and returns
 * 0.
 */
package TelsaRix.KiBbs;

import TelsaRix.Servlet.Action;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class DumpAction extends Action
{
    public DumpAction(Object obj)
    {
        super(obj);
        // The first URI names the admin console servlet with function 20, which
        // AdminConsoleServlet maps to AcDumpAction; that action reads the bbs attribute set in
        // perform.
        setUri("/KiBbsAdminConsoleServlet?function=" + AdminConsoleServlet.FUNC_ID_DUMP, "/kibbs.jsp");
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

		request.setAttribute("bbs", mObject);

        return result;
    }
}
