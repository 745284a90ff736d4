/*
 * Unchecked exception with the usual constructors for a message, a cause, or both.
 */
package ch.galretra.li.bi.asn;

public class AsnMisuseException extends RuntimeException
{
	public AsnMisuseException ()
	{
	}
	
	public AsnMisuseException (String message)
	{
		super(message);
	}
	
	public AsnMisuseException (Throwable cause)
	{
		super(cause);
	}
	
	public AsnMisuseException (String message, Throwable cause)
	{
		super(message, cause);
	}
}
