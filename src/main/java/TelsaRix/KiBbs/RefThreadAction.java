/*
 * Looks up one thread by the id parameter through KiBbs.searchThread and puts it, the board and
 * page 0 in the request for display.
 */
package TelsaRix.KiBbs;

import TelsaRix.Servlet.Action;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * あるスレッドの記事を参照するアクションです。
 * ひとつのスレッドの詳細を参照します。
 */
class RefThreadAction extends Action {
	public RefThreadAction(Object object) {
		super(object);
		setUri("/kibbst-m.jsp", "/kibbs.jsp");
	}

	public int perform(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		int result = 0;
		String id = request.getParameter("id");
		Thread thread = ((KiBbs)mObject).searchThread(id);
		// An unknown id returns -1, and the thread attribute is then set to null.
		if (thread == null) {
			result = -1;
		}
		int page_index = 0;
		
		request.setAttribute("thread", thread);
		request.setAttribute("bbs", mObject);
		request.setAttribute("page", new Integer(page_index));
		
		response.setContentType("text/html; charset=Shift_JIS");
		
		return result;
	}
}
