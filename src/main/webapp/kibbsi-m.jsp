<%@ include file="/WEB-INF/header.jspf" %>
<% Item item = (Item)request.getAttribute("item"); %>
<%@ include file="/WEB-INF/item.jspf" %>
<% if (item.getParent() != null) { %><p>[<a href="KiBbsServlet?function=11&amp;id=<%= item.getParent() %>">スレッド表示</a>]</p><% } %>
<form method="post" action="KiBbsServlet" accept-charset="UTF-8">
<input type="hidden" name="function" value="2">
<input type="hidden" name="id" value="<%= item.getId() %>">
<p>削除キー <input type="password" name="key"> <input type="submit" value="削除"></p>
</form>
<p><a href="KiBbsServlet">戻る</a></p>
</body>
</html>
