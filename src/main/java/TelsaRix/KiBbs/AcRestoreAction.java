/*
 * Replaces the board's contents with a dumped XML file whose path arrives in the request attribute
 * uploadfile. The file is parsed once as a check, the board is cleared, and the file is
 * unserialized into it. The uploaded file is deleted whether or not this succeeds. The board and
 * page 0 are put back on the request in every case, including when the admin console is disabled.
 */
package TelsaRix.KiBbs;

import TelsaRix.Servlet.Action;
import TelsaRix.Util.XmlUtil;

import java.io.File;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class AcRestoreAction extends Action
{
    public AcRestoreAction()
    {
        setUri("/kibbs.jsp", "/kibbs.jsp");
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
        KiBbs bbs = (KiBbs)request.getAttribute("bbs");

        // アップロードされたファイルをBBSに書き込み
        if (bbs.isSupportedAdminConsole()) {
            File srcFile = null;
            try {
                String filename = (String)request.getAttribute("uploadfile");
                // A missing uploadfile attribute makes new File throw; the catch then sees srcFile
                // still null, so there is nothing to delete.
                srcFile = new File(filename);
                XmlSerializer xmlSerializer = new XmlSerializer();

                // 読めないファイルでBBSを消してしまわないよう、消す前に読めることを確かめる
                new XmlUtil().load(srcFile);
                bbs.clear();
                // Once clear has run, a failure while unserializing leaves the board already
                // emptied.
                xmlSerializer.unserialize(srcFile, bbs);

                srcFile.delete();
            } catch(Exception e) {
                e.printStackTrace();
                // 読めなかったファイルも残さない
                if (srcFile != null) {
                    srcFile.delete();
                }
                result = -1;
            }
        } else {
            // 管理機能を使用できない
            result = -1;
        }

		request.setAttribute("bbs", bbs);
        request.setAttribute("page", new Integer(0));

        return result;
    }
}
