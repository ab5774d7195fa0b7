<div class="page-note">Data shown on this page is for information only and is not an offer to buy or sell any security.</div>
