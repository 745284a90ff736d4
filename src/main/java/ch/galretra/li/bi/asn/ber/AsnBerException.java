package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.asn.AsnException;

/**
 * This is the base exception class of the ASN.1 BER decoding functionality.
 */
public class AsnBerException
extends AsnException
{
    /**
     * Constructs a new {@link AsnBerException} instance with no reason given.
     * 
     * @param offset
     *            the decoding offset in bytes from the beginning of the encoded data on which the exception has happened
     */
    public AsnBerException ( final long offset )
    {
        super ();
        this.offset = offset;
    }


    /**
     * Constructs a new {@link AsnBerException} instance with the given reason.
     * 
     * @param offset
     *            the decoding offset in bytes from the beginning of the encoded data on which the exception has happened
     * @param message
     *            the reason for this exception
     */
    public AsnBerException ( final long offset, final String message )
    {
        super ( message );
        this.offset = offset;
    }


    /**
     * @param offset
     *            the decoding offset in bytes from the beginning of the encoded data on which the exception has happened
     * @param cause
     *            the cause for this exception
     */
    public AsnBerException ( final long offset, final Throwable cause )
    {
        super ( cause );
        this.offset = offset;
    }


    /**
     * @param offset
     *            the decoding offset in bytes from the beginning of the encoded data on which the exception has happened
     * @param message
     *            the reason for this exception
     * @param cause
     *            the cause for this exception
     */
    public AsnBerException ( final long offset, final String message, final Throwable cause )
    {
        super ( message, cause );
        this.offset = offset;
    }


    /**
     * @return the decoding offset in bytes from the beginning of the encoded data on which the exception has happened
     */
    public long getOffset ()
    {
        // A long is used so positions beyond the int range can still be reported.
        return this.offset;
    }

    /**
     * Set once by every constructor and never changed, so the reported position stays the one
     * where decoding failed. It is a byte count from the start of the encoded data, not from the
     * current node.
     */
    private final long offset;
}
