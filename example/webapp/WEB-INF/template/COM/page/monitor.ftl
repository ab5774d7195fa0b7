${output}
