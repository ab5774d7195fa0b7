<div id="header" data-product="COM">Header</div>
