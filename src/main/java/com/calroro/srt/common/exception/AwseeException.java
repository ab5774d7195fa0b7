package com.calroro.srt.common.exception;

/**
 * Checked exception: callers must declare or catch it. It keeps no state of its own; the message
 * and cause are held by Exception.
 */
public class AwseeException extends Exception {

	/**
	 * Keep this value fixed so that instances serialized earlier can still be read while the class
	 * stays compatible.
	 */
	private static final long serialVersionUID = -1524559978196731251L;

	/**
     * 用详细信息指定一个异常
     *
     * @param      message   the detail message.
     */
    public AwseeException(String message) {
        super(message);
    }

    /**
     * 用指定的详细信息和原因构造一个新的异常
     *
     * @param message   the detail message.
     * @param cause     the cause (which is saved for later retrieval by the
     *                  {@link #getCause()} method).  (A <tt>null</tt> value is
     *                  permitted, and indicates that the cause is
     *                  nonexistent or unknown.)
     *
     */
    public AwseeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 用指定的原因构造一个新的异常
     *
     * @param cause   the cause (which is saved for later retrieval by the
     *                {@link #getCause()} method).  (A <tt>null</tt> value is
     *                permitted, and indicates that the cause is nonexistent
     *                or unknown.)
     */
    public AwseeException(Throwable cause) {
        super(cause);
    }

}
