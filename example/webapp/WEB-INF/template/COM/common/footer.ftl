<div id="footer" data-product="COM">Footer</div>
