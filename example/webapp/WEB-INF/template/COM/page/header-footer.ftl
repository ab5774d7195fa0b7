<html>
<head><title>Site map</title></head>
<body>
<p id="site">${site}|${siteTab}</p>
<#if header??><p id="header">${header.userLogInOut}|${header.premURL}|${header.country}</p></#if>
<p id="stock">${stockHeader.userWelcome}|${stockHeader.userLogInOut}|${stockHeader.premURL}</p>
<p id="fund">${fundHeader.userLogInOut}|${fundHeader.oas_listpos}</p>
</body>
</html>
