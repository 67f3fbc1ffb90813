<%@ include file="/WEB-INF/header.jspf" %>
<% if (!bbs.isClosedBbs()) { %>
<h2>新規スレッド</h2>
<form method="post" action="KiBbsServlet" accept-charset="UTF-8">
<input type="hidden" name="function" value="1">
<%@ include file="/WEB-INF/form.jspf" %>
</form>
<% } %>
<p><a href="KiBbsServlet">戻る</a></p>
</body>
</html>
