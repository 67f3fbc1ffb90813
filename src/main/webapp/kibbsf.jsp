<%@ include file="/WEB-INF/header.jspf" %>
<%
Thread thread = (Thread)request.getAttribute("thread");
Item item = thread;
%>
<%@ include file="/WEB-INF/item.jspf" %>
<% if (!bbs.isClosedBbs()) { %>
<h2>返信</h2>
<form method="post" action="KiBbsServlet" accept-charset="UTF-8">
<input type="hidden" name="function" value="3">
<input type="hidden" name="threadid" value="<%= thread.getId() %>">
<%@ include file="/WEB-INF/form.jspf" %>
</form>
<% } %>
<p><a href="KiBbsServlet">戻る</a></p>
</body>
</html>
