/*
 * Accepts a restore upload; GET and POST take the same path. The multipart body goes to
 * MultipartSplitter together with the WEB-INF directory and a per-request file ID. The value
 * returned for the part named uploadfile is placed on the request, and the request is forwarded to
 * the main servlet's restore function. Bodies over 100 KB or without a usable Content-Length are
 * refused, and every failure is rethrown as a ServletException.
 */
package TelsaRix.KiBbs;

import TelsaRix.Util.Upload.FileUploadSizeOverException;
import TelsaRix.Util.Upload.MultipartSplitter;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
BBSバックアップ/リストアサーブレット
*/
public class KiBbsUploadServlet extends HttpServlet
{
    // リストアファイルの最大サイズ(100KB)
    static final int mMaxSize = 100 * 1024;
    static final String mUploadFileAttr = "uploadfile";
    static long mNumber = 0;

    public KiBbsUploadServlet()
    { }
    
    /*
     * サーブレット初期化(Web-APPの開始でのみ呼ばれる)
     */
	public void init(){}
    
    public void doPost(HttpServletRequest req, HttpServletResponse res)
															throws IOException, ServletException
    {
        doGet(req, res);
    }    
 
    public void doGet(HttpServletRequest req, HttpServletResponse res) 
															throws IOException, ServletException
    {
        try {
            ServletContext context = getServletConfig().getServletContext();
            ServletInputStream in = req.getInputStream();
            // サイズを確認しておく
            int actualSize = req.getIntHeader("Content-Length");

            // もし容量オーバーか、サイズが分からなければ(-1)拒否
            if (actualSize < 0 || actualSize > mMaxSize) {
                // For example, a Content-Length of 102401 is one byte over the 102400 limit and is
                // refused. A header that is not a number makes getIntHeader throw, and the catch
                // below wraps that exception too.
                throw new ServletException(new FileUploadSizeOverException(actualSize));
            }

            // 内容のUploadを受け付ける
            String fileId = "" + assignNumber() + (new Date()).getTime();
            // The file ID joins the counter and the current time in milliseconds as text; for
            // example, counter 3 and time 12345 give 312345. Two uploads in the same millisecond
            // therefore get different IDs.
            MultipartSplitter split =
                new MultipartSplitter(req.getHeader("Content-Type"), in,
                                      context.getRealPath("/WEB-INF"), fileId);

            // mUploadFileAttrの名前のファイルをリストアファイルとする
            req.setAttribute(mUploadFileAttr, split.get(mUploadFileAttr));

            // KiBbsのRESTOREアクションに処理を渡す
            context.getRequestDispatcher("/KiBbsServlet?function=" + KiBbsServlet.FUNC_ID_RESTORE)
                    .forward(req, res);
        } catch (Exception ex) {
            // そのままServletExceptionに変換して投げる
            throw new ServletException(ex);
        }
    }

    /**
     * Synchronized on this servlet instance so that concurrent requests to it draw distinct
     * counter values.
     */
    synchronized private long assignNumber(){
        return mNumber++;
    }
}
