package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

import java.math.BigInteger;

/**
 * implementation class for an ASN.1 Tag Length value
 * 
 */
public final class AsnBerTagLengthImpl implements AsnBerTagLength
{
    /**
     * a newly created {@code AsnBerTagLengthImpl} is indefinite with a tag
     * length of zero
     */
    public AsnBerTagLengthImpl ()
    {
    }

    /**
     * a newly created {@code AsnBerTagLengthImpl} with a tag length
     */
    public AsnBerTagLengthImpl (final boolean definite, final int tagLength)
    {
        this.definite = definite;
        // goes through the setter so a negative length is rejected here too
        setTagLengthAsInt(tagLength);
    }

    @Override
    public final boolean isDefinite ()
    {
        return definite;
    }

    @Override
    public final void setDefinite (final boolean definite)
    {
        this.definite = definite;
    }

    @Override
    public final boolean isIndefinite ()
    {
        return !definite;
    }

    @Override
    public final void setIndefinite (final boolean indefinite)
    {
        definite = !indefinite;
    }

    @Override
    public final Number getTagLength ()
    {
        // an int length is boxed on demand; callers get either an Integer or the stored large
        // number
        return (tagLengthLarge == null ? Integer.valueOf(tagLengthAsInt) : tagLengthLarge);
    }

    @Override
    public final boolean isTagLengthAnInt ()
    {
        return (tagLengthLarge == null);
    }

    @Override
    public final int getTagLengthAsInt ()
    {
        // callers should check isTagLengthAnInt first, since a length above Integer.MAX_VALUE
        // cannot be returned here
        if (tagLengthLarge != null)
        {
            throw new IllegalStateException("tag number is too large for a java int");
        }
        return tagLengthAsInt;
    }

    @Override
    public final void setTagLengthAsInt (final int tagLength)
    {
        // zero is a valid length
        if (tagLength < 0)
        {
            throw new IllegalArgumentException("tag number may not be below zero: " + tagLength);
        }
        this.tagLengthAsInt = tagLength;
        tagLengthLarge = null;
    }

    @Override
    public final Number getTagLengthLarge ()
    {
        if (tagLengthLarge == null)
        {
            throw new IllegalStateException("tag number is a java int");
        }
        return tagLengthLarge;
    }

    @Override
    public final void setTagLengthLarge (Long tagLengthLarge)
    {
        if (tagLengthLarge == null)
        {
            throw new IllegalArgumentException("tag number may not be null");
        }
        else if (tagLengthLarge < 0)
        {
            throw new IllegalArgumentException("tag number may not be below zero: " +
                tagLengthLarge);
        }

        // switch to int if the tag fits into an int
        if (tagLengthLarge <= Integer.MAX_VALUE)
        {
            // the large field is non-null only for values above Integer.MAX_VALUE, so equals and
            // hashCode can compare the fields directly
            this.tagLengthAsInt = tagLengthLarge.intValue();
            this.tagLengthLarge = null;
        }
        else
        {
            // the int field is zeroed so a leftover int value does not affect equals or hashCode
            this.tagLengthAsInt = 0;
            this.tagLengthLarge = tagLengthLarge;
        }
    }

    @Override
    public final void setTagLengthLarge (BigInteger tagLengthLarge)
    {
        if (tagLengthLarge == null)
        {
            throw new IllegalArgumentException("tag number may not be null");
        }
        else if (tagLengthLarge.signum() < 0)
        {
            throw new IllegalArgumentException("tag number may not be below zero: " +
                tagLengthLarge);
        }

        // switch to int if the tag fits into an int
        if (tagLengthLarge.bitLength() <= (Integer.SIZE - 1))
        {
            this.tagLengthAsInt = tagLengthLarge.intValue();
            this.tagLengthLarge = null;
        }
        else
        {
            this.tagLengthAsInt = 0;
            this.tagLengthLarge = tagLengthLarge;
        }
    }

    @Override
    public final boolean equals (final Object compare)
    {
        boolean isEqual;
        if (this == compare)
        {
            isEqual = true;
        }
        else if ((compare == null) || (getClass() != compare.getClass()))
        {
            isEqual = false;
        }
        else
        {
            final AsnBerTagLengthImpl comp = (AsnBerTagLengthImpl)compare;
            // relies on the int/large normalisation done by the setters
            isEqual = ((definite == comp.definite) && (tagLengthAsInt == comp.tagLengthAsInt) &&
                CompareTool.areEqual(tagLengthLarge, comp.tagLengthLarge));
        }
        return isEqual;
    }

    @Override
    public final int hashCode ()
    {
        int hash = getClass().hashCode();
        hash = HashCodeTool.addHashCode(hash, definite);
        hash = HashCodeTool.addHashCode(hash, tagLengthAsInt);
        hash = HashCodeTool.addHashCode(hash, tagLengthLarge);
        return hash;
    }

    @Override
    public String toString ()
    {
        // e.g. a definite length of 255 prints as "definite:255(0xff)"
        final StringBuffer buf = new StringBuffer();
        if (definite)
        {
            buf.append("definite:");
            if (tagLengthLarge == null)
            {
                buf.append(tagLengthAsInt);
                buf.append("(0x");
                buf.append(Integer.toHexString(tagLengthAsInt));
                buf.append(")");
            }
            else
            {
                buf.append(tagLengthLarge);
                buf.append("(0x");
                // the large value is a Long or a BigInteger depending on which setter stored it
                if (tagLengthLarge instanceof BigInteger)
                {
                    buf.append(((BigInteger)tagLengthLarge).toString(16));
                }
                else
                {
                    buf.append(Long.toHexString(((Long)tagLengthLarge).longValue()));
                }
                buf.append(")");
            }
        }
        else
        {
            // an indefinite length prints no number, even though one may be stored
            buf.append("indefinite");
        }
        return buf.toString();
    }

    /**
     * {@code true} in case of definite length encoding, {@code false} in case
     * does not know the number of bytes in a BER data object
     */
    private boolean definite;
    /**
     * the tag length denotes how many bytes belong to a BER data object
     */
    private int tagLengthAsInt;
    /**
     * holds a potentially large tag number; will only be used if the tag number
     * exceeds {@link Integer#MAX_VALUE} while otherwise just the int field
     * tagLengthAsInt is used
     */
    private Number tagLengthLarge;
}
