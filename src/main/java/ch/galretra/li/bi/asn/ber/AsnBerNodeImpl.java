package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

/**
 * BER node implementation.
 */
public class AsnBerNodeImpl
        extends AsnBerNodeInfoImpl
        implements AsnBerNode
{
    /**
     * Constructs a new {@link AsnBerNodeImpl} instance.
     *
     * @param offset
     *            the offset in bytes from the beginning of encoded data where this node's tag begins
     * @param tag
     *            the ASN.1 tag of this node
     * @param length
     *            the ASN.1 BER length value
     * @param dataOffset
     *            the offset in bytes from the beginning of encoded data where this node's data begins
     * @param value
     *            the {@link AsnValue} decoded from this node
     * @throws IllegalArgumentException
     *             if {@code offset} is below zero or if {@code dataOffset} is not greater than {@code offset}, or if {@code tag},
     *             {@code length} or {@code value} is {@code null}
     */
    public AsnBerNodeImpl ( long offset, AsnTag tag, AsnBerTagLength length, long dataOffset, AsnValue value )
    {
        super ( offset, tag, length, dataOffset );
        // A null value is rejected here, after the base checks on offset, tag and length have
        // already run.
        this.value = ArgumentTool.nonNullArgument ( value );
    }

    @Override
    public AsnValue getValue ()
    {
        return this.value;
    }

    @Override
    protected boolean isEqualTo ( final Object compare )
    {
        // This cast cannot fail because the base equals only calls isEqualTo after checking that
        // both objects have exactly the same class.
        final AsnBerNodeImpl comp = (AsnBerNodeImpl)compare;
        if ( super.isEqualTo ( compare ) )
        {
            // The value is compared only after the tag, length and offsets already match.
            if ( CompareTool.areEqual ( this.value, comp.value ) )
            {
                return (true);
            }
        }
        return (false);
    }

    @Override
    protected int computeHashCode ( final int baseHash )
    {
        int hash = super.computeHashCode ( baseHash );
        // The value is folded in after the base fields. This keeps hashCode consistent with
        // isEqualTo, so nodes that are equal including their value hash alike.
        hash = HashCodeTool.addHashCode ( hash, this.value );
        return (hash);
    }

    @Override
    public String toString ()
    {
        return ( super.toString () + ", val=" + this.value );
    }

    private final AsnValue value;
}
