<div id="aol-header">
[AOL_header_part]
<div class="aol-ads" data-sitepage="${OAS_sitepage!}" data-listpos="${OAS_listpos!}"></div>
</div>
