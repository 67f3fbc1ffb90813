/*
 * Handles a request that starts a thread. The text parameters are cleaned and passed to
 * KiBbs.newThread, then the board and page 0 are put in the request with a Shift_JIS HTML content
 * type.
 */
package TelsaRix.KiBbs;

import TelsaRix.Servlet.Action;
import TelsaRix.Util.WebUtil;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * スレッドを立てるクラスです。
 * <p>
 * このクラスはスレッドを投稿するアクションです。
 * 実行するとリクエストパラメータを受け取り、
 * 新しくスレッドを立てます。
 */
class NewThreadAction extends Action {
	public NewThreadAction(Object object) {
		super(object);		
		setUri("/kibbs.jsp", "/kibbs.jsp");
	}
	
	public int perform(
			HttpServletRequest request,
			HttpServletResponse response) throws ServletException {		
				
		String name = request.getParameter("name");
		name = WebUtil.normalize(name);
		String mail = request.getParameter("mail");
		mail = WebUtil.normalize(mail);
		String subject = request.getParameter("subject");
		subject = WebUtil.normalize(subject);
		String comment = request.getParameter("comment");
		comment = WebUtil.normalize(comment);
		comment = WebUtil.linkUri(comment);
		// The key parameter is passed on as given, without normalizing; only the comment gets URI
		// links.
		String key = request.getParameter("key");
			
		((KiBbs)mObject).newThread(name, mail, subject, comment, key);
		
		int page_index = 0;
		
		request.setAttribute("bbs", mObject);
		request.setAttribute("page", new Integer(page_index));
				
		response.setContentType("text/html; charset=Shift_JIS");
		
		return 0;
	}
}
