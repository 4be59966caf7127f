/*
 * Message-only subtype of the application exception; handlers of the base type also catch it.
 */
package cz.nordevio.app.web.exception;

/**
 * Indicates some network problem
 * 
 */
public class NetworkException extends ApplicationException {
	private static final long serialVersionUID = -5626975844918951321L;

	public NetworkException(final String s) {
		super(s);
	}
}
