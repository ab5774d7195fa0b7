package com.calroro.srt.common.exception;

/**
 * 自定义错误消息异常
 */
public class CustomMsgException extends Exception {
	/**
	 * Checked exception meant to carry a message written by the caller. It adds no fields; the
	 * message and cause are held by Exception.
	 */
	private static final long serialVersionUID = 2859048614127824283L;

	/**
     * 用详细信息指定一个异常
     * @param      message   the detail message.
     */
    public CustomMsgException(String message) {
        super(message);
    }

    /**
     * 用指定的详细信息和原因构造一个新的异常
     * @param message   the detail message.
     * @param cause     the cause (which is saved for later retrieval by the
     *                  {@link #getCause()} method).  (A <tt>null</tt> value is
     *                  permitted, and indicates that the cause is
     *                  nonexistent or unknown.)
     */
    public CustomMsgException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 用指定的原因构造一个新的异常
     * @param cause   the cause (which is saved for later retrieval by the
     *                {@link #getCause()} method).  (A <tt>null</tt> value is
     *                permitted, and indicates that the cause is nonexistent
     *                or unknown.)
     */
    public CustomMsgException(Throwable cause) {
        super(cause);
    }
}
