<#assign auth = "com.calroro.srt.common.freemarker.AuthDirective"?new()>
<#assign hasAuth = "com.calroro.srt.common.freemarker.AuthMethod"?new()>
<#assign convert = "com.calroro.srt.common.freemarker.CurrencyMethod"?new()>
<html>
<head><title>${t} quote</title></head>
<body>
<#include "/common/header.ftl">
<div id="page" data-template="COM">
<p id="security">${securityInfo.name} ${securityInfo.type}</p>
<p id="bean">t=${t} region=${region} culture=${culture} productCode=${productCode} cur=${cur}</p>
<p id="cache-path">${cachePath}</p>
<p id="url-appendix">${urlAppendix}</p>
<p id="locale">${.locale} ${my_date_format} ${my_YearAndMonth_format}</p>
<p id="i18n">${i18n.greeting}</p>
<p id="sort">${Parameters.sort!}</p>
<p id="product">${productName} ${productId!} ${memberName!}</p>
<p id="ads">supportAds=${supportAds?string} sitepage=${OAS_sitepage!} listpos=${OAS_listpos!} query=${OAS_query!}</p>
<div id="page-note">${pageNote!}</div>
<@auth id="premium-box"><p id="premium-box">Premium analysis</p></@auth>
<p id="auth-method">${hasAuth("premium-box")?string}</p>
<#if Parameters.cur??><p id="currency">${convert(100)} ${convert(100, "JPY")} ${convert(100, "EUR", "JPY")}</p></#if>
<p id="format">${format("string", "21669.082082", "#,##0.00")} ${format("date", "2026-12-11", "yyyy-MM-dd")}</p>
<p id="rendered">${renderedAt?c}</p>
</div>
<#include "/common/pagenote.ftl">
<#include "/common/footer.ftl">
</body>
</html>
