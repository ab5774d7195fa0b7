<div id="header" data-product="MLE">Header</div>
