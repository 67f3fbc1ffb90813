<%@ include file="/WEB-INF/header.jspf" %>
<%
Thread thread = (Thread)request.getAttribute("thread");
Item item = thread;
%>
<%@ include file="/WEB-INF/item.jspf" %>
<% if (!bbs.isClosedBbs()) { %><p>[<a href="KiBbsServlet?function=5&amp;id=<%= thread.getId() %>">返信</a>]</p><% } %>
<%
Iterator i = thread.iterator();
while (i.hasNext()) {
    item = bbs.search((String)i.next());
    if (item != null) {
%>
<hr>
<%@ include file="/WEB-INF/item.jspf" %>
<%
    }
}
%>
<p><a href="KiBbsServlet">戻る</a></p>
</body>
</html>
