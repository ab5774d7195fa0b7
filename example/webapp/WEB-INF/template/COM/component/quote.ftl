<div class="component" data-rendered="${renderedAt?c}">${t} ${securityInfo.name}</div>
