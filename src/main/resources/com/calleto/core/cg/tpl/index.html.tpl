<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>${table.comment}</title>
</head>
<body>
	<div id="${table.modelVarName}-app"></div>
	<script src="${base}/static/js/jquery.min.js"></script>
	<script>
	${leftTag} include("${table.modelVarName}_app.js"){} ${rightTag}
	${leftTag} include("${table.modelVarName}_layout.js"){} ${rightTag}
	${leftTag} include("${table.modelVarName}_form.js"){} ${rightTag}
	${leftTag} include("${table.modelVarName}_logic.js"){} ${rightTag}
	${leftTag} include("${table.modelVarName}_import.js"){} ${rightTag}
	</script>
</body>
</html>
