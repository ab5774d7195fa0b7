/*
 * Receives a response or file body stream; whatever it returns becomes the caller's result.
 */
package com.calroro.srt.common.util.io;

import java.io.IOException;
import java.io.InputStream;

import org.dom4j.DocumentException;

public interface InputStreamCallback extends CallbackInterface {

	
	public Object execute(InputStream is) throws DocumentException, IOException;

	
}
