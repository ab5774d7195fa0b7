package com.calroro.srt.common.exception;

/**
 * Checked exception: callers must declare or catch it. It has the same three constructor forms as
 * the other exceptions in this package and adds no state of its own.
 */
public class DirectException extends Exception {
    
	/**
	 * Keep this value fixed so that serialized instances stay readable while the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = -3581570937773584786L;

	/**
     * Constructs a <code>DirectException</code> with the specified detail message.
     *
     * @param   message   the detail message.
     */
    public DirectException(String message) {
        super(message);
    }
    /**
     * Constructs a <code>DirectException</code> with the specified detail message
     * and cause. 
     *
     * @param  message   the detail message (which is saved for later retrieval
     *         by the {@link #getMessage()} method).
     * @param  cause the cause (which is saved for later retrieval by the
     *         {@link #getCause()} method).  (A <tt>null</tt> value is
     *         permitted, and indicates that the cause is nonexistent or
     *         unknown.)
     */
    public DirectException(String message, Throwable cause) {
        super(message,cause);
    }
    /**
     * Constructs a <code>DirectException</code> with the specified cause. 
     *
     * @param  cause the cause (which is saved for later retrieval by the
     *         {@link #getCause()} method). (A <tt>null</tt> value is permitted,
     *         and indicates that the cause is nonexistent or
     *         unknown.)
     */
    public DirectException(Throwable cause) {
        super(cause);
    }
}
