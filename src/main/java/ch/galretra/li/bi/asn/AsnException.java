package ch.galretra.li.bi.asn;

/**
 * This is the checked base exception class of the ASN.1 functionality.
 */
public class AsnException extends Exception
{
	public AsnException ()
	{
	}
	
	public AsnException (String message)
	{
		super(message);
	}
	
	/**
	 * With only a cause, the message becomes the cause's toString, as with Exception.
	 */
	public AsnException (Throwable cause)
	{
		super(cause);
	}
	
	public AsnException (String message, Throwable cause)
	{
		super(message, cause);
	}
}
