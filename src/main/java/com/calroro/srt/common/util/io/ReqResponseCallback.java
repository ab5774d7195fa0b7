/*
 * Gets the status code and body together; it is called only when a body exists.
 */
package com.calroro.srt.common.util.io;

public interface ReqResponseCallback extends CallbackInterface{

	public Object execute(ReqResponseBean rrBean);

	
}
