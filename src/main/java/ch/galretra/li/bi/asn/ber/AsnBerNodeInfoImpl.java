package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

/**
 * BER node implementation.
 */
public class AsnBerNodeInfoImpl
implements AsnBerNodeInfo
{
    /**
     * Constructs a new {@link AsnBerNodeInfoImpl} instance.
     *
     * @param offset
     *            the offset in bytes from the beginning of encoded data where this node's tag begins
     * @param tag
     *            the ASN.1 tag of this node
     * @param length
     *            the ASN.1 BER length value
     * @param dataOffset
     *            the offset in bytes from the beginning of encoded data where this node's data begins
     * @throws IllegalArgumentException
     *             if {@code offset} is below zero or if {@code dataOffset} is not greater than {@code offset}, or if {@code tag}
     *             or {@code length} is {@code null}
     */
    public AsnBerNodeInfoImpl ( final long offset, final AsnTag tag, final AsnBerTagLength length, final long dataOffset )
    {
        super ();
        if ( offset < 0 )
        {
            throw ( new IllegalArgumentException ( "offset must be >= 0 but is " + offset ) );
        }
        // The tag and length bytes always come before the data, so the data cannot start at or
        // before the tag. For example, a one-byte tag and a one-byte length at offset 10 put the
        // data at offset 12.
        if ( dataOffset <= offset )
        {
            throw ( new IllegalArgumentException ( "dataOffset must be > offset (" + offset + ") but is " + dataOffset ) );
        }
        this.offset = offset;
        this.tag = ArgumentTool.nonNullArgument ( tag );
        this.length = ArgumentTool.nonNullArgument ( length );
        this.dataOffset = dataOffset;
    }


    public final long getOffset ()
    {
        return (this.offset);
    }


    public final AsnTag getTag ()
    {
        return (this.tag);
    }


    public final AsnBerTagLength getLength ()
    {
        return (this.length);
    }


    public final long getDataOffset ()
    {
        return (this.dataOffset);
    }


    /**
     * This method is final; subclasses extend equality only through isEqualTo. The exact-class
     * check below means a subclass instance never equals a base instance.
     */
    @Override
    public final boolean equals ( final Object compare )
    {
        if ( this == compare )
        {
            return (true);
        }
        else if ( compare == null || this.getClass () != compare.getClass () )
        {
            return (false);
        }
        else
        {
            final AsnBerNodeInfoImpl comp = (AsnBerNodeInfoImpl)compare;
            if ( this.offset == comp.offset )
            {
                if ( CompareTool.areEqual ( this.tag, comp.tag ) )
                {
                    if ( CompareTool.areEqual ( this.length, comp.length ) )
                    {
                        if ( CompareTool.areEqual ( this.dataOffset, comp.dataOffset ) )
                        {
                            if ( this.isEqualTo ( comp ) )
                            {
                                return (true);
                            }
                        }
                    }
                }
            }
            return (false);
        }
    }


    /**
     * This hook is called only for objects of the identical class whose base fields already match.
     * Subclasses adding state override it and may cast safely. The default adds no condition.
     */
    protected boolean isEqualTo ( final Object compare )
    {
        return (true);
    }


    @Override
    public final int hashCode ()
    {
        // Seeding with the class hash matches the getClass test in equals.
        int hash = this.getClass ().hashCode ();
        hash = HashCodeTool.addHashCode ( hash, this.offset );
        hash = HashCodeTool.addHashCode ( hash, this.tag );
        hash = HashCodeTool.addHashCode ( hash, this.length );
        hash = HashCodeTool.addHashCode ( hash, this.dataOffset );
        // The subclass hook must include the same fields its isEqualTo compares, or equal objects
        // could hash differently.
        return (this.computeHashCode ( hash ));
    }


    protected int computeHashCode ( final int baseHash )
    {
        return (baseHash);
    }


    @Override
    public String toString ()
    {
        return ( "pos=" + this.offset + ", tag=" + this.tag + ", len=" + this.length );
    }


    private final long offset;
    private final AsnTag tag;
    private final AsnBerTagLength length;
    private final long dataOffset;
}
