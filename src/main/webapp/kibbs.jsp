<%@ include file="/WEB-INF/header.jspf" %>
<% if (!bbs.isClosedBbs()) { %><p><a href="KiBbsServlet?function=10">新規スレッド</a></p><% } %>
<%
Vector threads = bbs.getPage(((Integer)request.getAttribute("page")).intValue());
for (int t = 0; t < threads.size(); t++) {
    Thread thread = (Thread)threads.get(t);
    Item item = thread;
%>
<hr>
<%@ include file="/WEB-INF/item.jspf" %>
<p>[<a href="KiBbsServlet?function=11&amp;id=<%= thread.getId() %>">スレッド表示</a>]
<% if (!bbs.isClosedBbs()) { %>[<a href="KiBbsServlet?function=5&amp;id=<%= thread.getId() %>">返信</a>]<% } %></p>
<ul>
<%
    Iterator i = thread.iterator();
    while (i.hasNext()) {
        Item follow = bbs.search((String)i.next());
        if (follow != null) {
%>
<li><a href="KiBbsServlet?function=12&amp;id=<%= follow.getId() %>"><%= follow.getSubject() %></a> <%= follow.getName() %> <%= follow.getDate() %></li>
<%
        }
    }
%>
</ul>
<% } %>
<hr>
<p>ページ <% for (int p = 0; p < bbs.getNumOfPages(); p++) { %>[<a href="KiBbsServlet?function=4&amp;page=<%= p %>"><%= p %></a>] <% } %></p>
<% if (bbs.isSupportedAdminConsole()) { %>
<p><a href="KiBbsServlet?function=20">ダンプ</a></p>
<form method="post" action="KiBbsUploadServlet" enctype="multipart/form-data">
<p>リストア <input type="file" name="uploadfile" accept=".xml,text/xml"> <input type="submit" value="リストア"></p>
</form>
<% } %>
</body>
</html>
