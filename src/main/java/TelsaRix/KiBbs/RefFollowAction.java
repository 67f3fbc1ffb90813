/*
 * Looks up one item by the id parameter and puts it, the board and page 0 in the request for
 * display.
 */
package TelsaRix.KiBbs;

import TelsaRix.Servlet.Action;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * ある記事を参照するアクションです。
 * ひとつの記事の詳細を参照します。
 */
class RefFollowAction extends Action {
	public RefFollowAction(Object object) {
		super(object);
		setUri("/kibbsi-m.jsp", "/kibbs.jsp");
	}
	
	public int perform(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		int result = 0;
		String id = request.getParameter("id");
		Item item = ((KiBbs)mObject).search(id);
		// An unknown id returns -1, but the null item is still set as the attribute.
		if (item == null) {
			result = -1;
		}
		int page_index = 0;
		
		request.setAttribute("item", item);
		request.setAttribute("bbs", mObject);
		request.setAttribute("page", new Integer(page_index));
		response.setContentType("text/html; charset=Shift_JIS");
		return result;
	}
}
