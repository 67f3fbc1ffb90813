/*
 * Dispatches admin-console requests by function ID: 20 goes to the XML dump action and 21 to the
 * restore action, both registered in init after the base servlet's own init.
 */
package TelsaRix.KiBbs;

import TelsaRix.Servlet.ActionOrientedServlet;

/*
AdminConsole用サーブレット
*/
public class AdminConsoleServlet extends ActionOrientedServlet
{
    static final int FUNC_ID_DUMP = 20;
    static final int FUNC_ID_RESTORE = 21;

    public AdminConsoleServlet()
    { }

    /*
     * サーブレット初期化(Web-APPの開始でのみ呼ばれる)
     */
	public void init()
    {
		super.init();

        addAction(FUNC_ID_DUMP, new AcDumpAction());
        addAction(FUNC_ID_RESTORE, new AcRestoreAction());
    }
}
