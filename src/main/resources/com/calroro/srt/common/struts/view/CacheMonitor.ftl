<html>
<head><title>Cache monitor</title></head>
<body>
<h1>Cache managers</h1>
<#list managers as manager>
<div class="manager" data-index="${manager_index}">
<h2>Cache manager ${manager_index}</h2>
<ul>
<#list manager.cacheNames as name>
<li class="cache">${name}</li>
</#list>
</ul>
</div>
</#list>
<form method="get">
Cache manager <input name="m" value="${m}"/>
cache <input name="cache" value="${cache!}"/>
key <input name="key" value="${key!}"/>
<input type="submit" value="Remove"/>
</form>
</body>
</html>
