/*
 * Checked exception for application failures, built from either a message or a wrapped underlying
 * cause.
 */
package cz.nordevio.app.web.exception;

/**
 * Indicates any application error
 * 
 */
public class ApplicationException extends Exception {

	private static final long serialVersionUID = -4678670600607084996L;

	public ApplicationException(final String s) {
		super(s);
	}

	public ApplicationException(final Throwable e) {
		super(e);
	}
}
