/*
 * Reads the whole stream as UTF-8 text and returns it untrimmed, unlike the no-callback HTTP path,
 * which trims.
 */
package com.calroro.srt.common.util.io;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.dom4j.DocumentException;

/* 方便使用的默认实现 一般可以用这个 */
public class InputStreamCallbackImpl implements InputStreamCallback {

	@Override
	public Object execute(InputStream is) throws DocumentException, IOException {
		return IOUtils.toString(is, "UTF-8");
	}
	
}
