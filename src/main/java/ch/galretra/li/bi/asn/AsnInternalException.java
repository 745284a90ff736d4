/*
 * Exception in the AsnException hierarchy, with the usual constructors for a message, a cause, or
 * both.
 */
package ch.galretra.li.bi.asn;

public class AsnInternalException extends AsnException
{
	public AsnInternalException ()
	{
	}
	
	public AsnInternalException (String message)
	{
		super(message);
	}
	
	public AsnInternalException (Throwable cause)
	{
		super(cause);
	}
	
	public AsnInternalException (String message, Throwable cause)
	{
		super(message, cause);
	}
}
