/*
 * Puts only the board in the request for a restore, setting no content type.
 */
package TelsaRix.KiBbs;

import TelsaRix.Servlet.Action;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * リストアするアクションです。
 * <p>
 * このクラスはリストアを行うアクションです。
 */
class RestoreAction extends Action {
	public RestoreAction(Object object) {
		super(object);
		
		// The first URI points at the admin console servlet, with the restore function id as its
		// query.
		setUri("/KiBbsAdminConsoleServlet?function=" + AdminConsoleServlet.FUNC_ID_RESTORE, "/kibbs.jsp");
	}
	
	public int perform(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		request.setAttribute("bbs", mObject);
		return 0;
	}
}
