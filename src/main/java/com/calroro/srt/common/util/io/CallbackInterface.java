/*
 * Supertype of both callback kinds, told apart by HttpInputStreamTemplate with instanceof.
 */
package com.calroro.srt.common.util.io;

public interface CallbackInterface {
	
}
