<html>
<head><title>Error</title></head>
<body>
<div class="error">
<p>Sorry, the page could not be shown.</p>
<#if ErrorCode??><p class="error-code">Error code ${ErrorCode} (${ExpProductCode!})</p></#if>
<pre class="error-message">${backgroundMsg!?html}</pre>
</div>
</body>
</html>
