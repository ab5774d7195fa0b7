<html>
<head><title>Basic action</title></head>
<body>
<p id="query">${queryString}</p>
<p id="context">[${contextPath}]</p>
</body>
</html>
