[AOL_header_part]
