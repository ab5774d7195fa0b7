<html>
<head><title>${t} quote</title></head>
<body>
<#include "/common/header.ftl">
<div id="page" data-template="SB/VERSION2">
<p id="security">${securityInfo.name} ${securityInfo.type}</p>
</div>
<#include "/common/footer.ftl">
</body>
</html>
