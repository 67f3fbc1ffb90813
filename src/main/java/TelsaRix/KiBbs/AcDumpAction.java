/*
 * Streams the whole board as an XML download for the admin console. It takes the KiBbs from the
 * request attribute bbs and hands it to XmlSerializer with the response output stream. It returns
 * 0 only when the board allows the admin console and serialization finishes, and -1 otherwise.
 */
package TelsaRix.KiBbs;

import TelsaRix.Servlet.EmbeddedAction;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class AcDumpAction extends EmbeddedAction
{
    public AcDumpAction()
    { }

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
        // The board is not held by this action; it must already be under bbs, which DumpAction
        // sets.
        KiBbs bbs = (KiBbs)request.getAttribute("bbs");

        if (bbs.isSupportedAdminConsole()) {
            try {
                response.setContentType("text/xml");
                ServletOutputStream out = response.getOutputStream();
                XmlSerializer xmlSerializer = new XmlSerializer();
                xmlSerializer.serialize(out, bbs);
            } catch(Exception e) {
                // Any failure, including one after output has started, is only logged and reported
                // as -1.
                e.printStackTrace();
                result = -1;
            }
        } else {
            // 管理機能を使用できない
            result = -1;
        }

        return result;
    }
}
