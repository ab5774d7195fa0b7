<html>
<head><title>Error</title></head>
<body>
<div class="qs-error" data-error-code="${ErrorCode!}" data-product="${ExpProductCode!}">${backgroundMsg!?html}</div>
</body>
</html>
