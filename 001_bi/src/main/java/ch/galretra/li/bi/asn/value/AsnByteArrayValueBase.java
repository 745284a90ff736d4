/*
 * Base for simple values whose content is a byte array. The copy constructor clones the array,
 * while setData keeps the reference it is given. Equality compares array contents with
 * Arrays.equals and the hash uses Arrays.hashCode, so both agree, and a null array is equal only
 * to another null.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.util.HashCodeTool;

import java.util.Arrays;

public abstract class AsnByteArrayValueBase extends AsnSimpleValueBase
{
    private byte[] data;

    AsnByteArrayValueBase(final AsnType type)
    {
        super(type);
    }

    AsnByteArrayValueBase(final AsnByteArrayValueBase copy)
    {
        super(copy);
        this.data = (copy.data != null) ? copy.data.clone() : null;
    }

    protected final byte[] getData()
    {
        return data;
    }

    protected final void setData(final byte[] data)
    {
        this.data = data;
    }

    @Override
    protected boolean isEqualTo(final Object compare)
    {
        final AsnByteArrayValueBase comp = (AsnByteArrayValueBase) compare;
        return
            super.isEqualTo(compare) &&
                Arrays.equals(this.data, comp.data);
    }

    @Override
    protected int computeHashCode(final int baseHash)
    {
        int hash = super.computeHashCode(baseHash);
        hash = HashCodeTool.addHashCode(hash, Arrays.hashCode(data));
        return hash;
    }

    @Override
    public String toString()
    {
        // A null array prints as "[]".
        return "[" + (data == null ? "" : Arrays.toString(data)) + "]";
    }
}
