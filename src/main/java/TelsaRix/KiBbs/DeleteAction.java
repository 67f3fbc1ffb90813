/*
 * Deletes one post on request. The id and key parameters go to KiBbs.delete, which removes the
 * post only when the key matches. The board and page 0 are then set on the request so that the
 * first page is shown.
 */
package TelsaRix.KiBbs;

import TelsaRix.Servlet.Action;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * BBSの書き込み記事の削除を管理するクラス
 *
 *
 */
class DeleteAction extends Action
{
    public DeleteAction(Object obj)
    {
        super(obj);
        setUri("/kibbs.jsp", "/kibbs.jsp");
    }

    /**
	 * アクションの実行を行う。
     * 削除を行ったので、最新ページを表示する。 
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

        ((KiBbs)mObject).delete(request.getParameter("id"), request.getParameter("key"));

        int page = 0;

		request.setAttribute("bbs", mObject);
        request.setAttribute("page", new Integer(page));
        response.setContentType("text/html; charset=Shift_JIS");

        return result;
    }
}
