<div id="aol-footer">
<p>Quotes and data for the portal's finance pages. ${footerCategory!} ${footerProductName!}</p>
</div>
