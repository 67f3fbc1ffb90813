/*
 * Reads the page number for the thread list from the request and passes it on with the board.
 */
package TelsaRix.KiBbs;

import TelsaRix.Servlet.Action;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * スレッドの一覧を参照する画面のアクションクラスです。
 */
class RefPageAction extends Action {
	public RefPageAction(Object object) {
		super(object);
		setUri("/kibbs.jsp", "/kibbs.jsp");
	}

	public int perform(
			HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String str_page_index = request.getParameter("page");
		int page_index = 0;
		// A missing or non-numeric page makes parseInt throw, which gives 0; "2" gives 2, and a
		// negative number is kept as is.
		try {
			page_index = Integer.parseInt(str_page_index);
		} catch(Exception e) {
			page_index = 0;
		}
		request.setAttribute("bbs", mObject);
		request.setAttribute("page", new Integer(page_index));
		
		response.setContentType("text/html; charset=Shift_JIS");
		
		return 0;
	}
}
