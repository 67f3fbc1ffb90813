/*
 * Handles a request that posts a follow. It cleans the text parameters and hands them, with the
 * threadid parameter, to KiBbs.newItem. It then puts the board and page 0 in the request and sets
 * a Shift_JIS HTML content type.
 */
package TelsaRix.KiBbs;

import TelsaRix.Servlet.Action;
import TelsaRix.Util.WebUtil;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 記事を投稿するアクションクラスです。
 * <p>
 * このクラスは記事を投稿するアクションです。
 * 実行するとリクエストパラメータを受け取り、
 * 新しい記事を生成します。
 */
class NewFollowAction extends Action {
	public NewFollowAction(Object object) {
		super(object);
		setUri("/kibbs.jsp", "/kibbs.jsp");
	}

	public int perform(
			HttpServletRequest request,
			HttpServletResponse response) throws ServletException {
		String name = request.getParameter("name");
		name = WebUtil.normalize(name);
		String subject = request.getParameter("subject");
		subject = WebUtil.normalize(subject);
		String mail = request.getParameter("mail");
		mail = WebUtil.normalize(mail);
		String comment = request.getParameter("comment");
		comment = WebUtil.normalize(comment);
		// URIs are turned into links only after normalizing, and only in the comment; key and
		// threadid are passed on unchanged.
		comment = WebUtil.linkUri(comment);
		String key = request.getParameter("key");
		String parent_id = request.getParameter("threadid");
		
		((KiBbs)mObject).newItem(parent_id, name, mail, subject, comment, key);
		
		int page_index = 0;
		
		request.setAttribute("bbs", mObject);
		request.setAttribute("page", new Integer(page_index));
		
		response.setContentType("text/html; charset=Shift_JIS");
		
		return 0;
	}

}
