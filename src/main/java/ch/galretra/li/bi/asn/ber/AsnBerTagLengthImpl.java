/*
 * Holds a BER length as a definite flag plus a non-negative magnitude kept in one of two fields.
 * Values up to Integer.MAX_VALUE live in tagLengthAsInt with tagLengthLarge null, and larger ones
 * live in tagLengthLarge as a Long or BigInteger with tagLengthAsInt zero. Every setter restores
 * this split, so a given magnitude always gets the same field layout, which equals and hashCode
 * depend on. getTagLengthAsInt and getTagLengthLarge each throw when the value sits in the other
 * field.
 */
package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

import java.math.BigInteger;

/**
 * BER tag length implementation.
 */
public final class AsnBerTagLengthImpl
        implements AsnBerTagLength
{
    /**
     * Constructs a new empty {@link AsnBerTagLengthImpl} instance.
     */
    public AsnBerTagLengthImpl ()
    {
        // Fields keep their defaults: definite is false, so the length is indefinite, and the
        // magnitude is int 0.
        super ();
    }


    /**
     * Constructs a new {@link AsnBerTagLengthImpl} instance.
     *
     * @param definite
     *            is the tag's length definite?
     * @param tagLength
     *            the tag's length
     * @throws IllegalArgumentException
     *             if the tag's length is less than zero
     */
    public AsnBerTagLengthImpl ( final boolean definite, final int tagLength )
    {
        super ();
        this.definite = definite;
        // Applies the negative check and clears the large field.
        this.setTagLengthAsInt ( tagLength );
    }


    @Override
    public final boolean isDefinite ()
    {
        return (this.definite);
    }


    /**
     * @param definite
     *            should the tag's length be definite?
     */
    public final void setDefinite ( final boolean definite )
    {
        this.definite = definite;
    }


    @Override
    public final boolean isIndefinite ()
    {
        return (!this.definite);
    }


    /**
     * @param indefinite
     *            should the tag's length be indefinite?
     */
    public final void setIndefinite ( final boolean indefinite )
    {
        // Definite and indefinite are one flag, so setting either overwrites the other.
        this.definite = !indefinite;
    }


    @Override
    public final Number getTagLength ()
    {
        // The int case is autoboxed to an Integer.
        return (this.tagLengthLarge == null ? this.tagLengthAsInt : this.tagLengthLarge);
    }


    @Override
    public final boolean isTagLengthAnInt ()
    {
        return (this.tagLengthLarge == null);
    }


    @Override
    public final int getTagLengthAsInt ()
    {
        // Throws rather than return the zero placeholder that the int field holds for large
        // values.
        if ( this.tagLengthLarge != null )
        {
            throw ( new IllegalStateException ( "tag number is too large for a java int" ) );
        }
        return (this.tagLengthAsInt);
    }


    /**
     * @param tagLength
     *            the tag's length
     * @throws IllegalArgumentException
     *             if the tag's length is less than zero
     */
    public final void setTagLengthAsInt ( final int tagLength )
    {
        if ( tagLength < 0 )
        {
            throw ( new IllegalArgumentException ( "tag number may not be below zero: " + tagLength ) );
        }
        this.tagLengthAsInt = tagLength;
        // Clearing the large field makes the int field authoritative again.
        this.tagLengthLarge = null;
    }


    @Override
    public final Number getTagLengthLarge ()
    {
        if ( this.tagLengthLarge == null )
        {
            throw ( new IllegalStateException ( "tag number is a java int" ) );
        }
        return (this.tagLengthLarge);
    }


    /**
     * @param tagLength
     *            the tag's length
     * @throws IllegalArgumentException
     *             if the tag's length is {@code null} or below zero
     */
    public final void setTagLengthLarge ( final Long tagLength )
    {
        if ( tagLength == null )
        {
            throw ( new IllegalArgumentException ( "tag number may not be null" ) );
        }
        if ( tagLength < 0 )
        {
            throw ( new IllegalArgumentException ( "tag number may not be below zero: " + tagLength ) );
        }
        // For example, 100L is stored as int 100, which compares equal to a length set via
        // setTagLengthAsInt(100), while 3000000000L stays a Long.
        if ( tagLength <= Integer.MAX_VALUE )
        {
            this.tagLengthAsInt = tagLength.intValue ();
            this.tagLengthLarge = null;
        }
        else
        {
            // Zeroing the int field keeps equals, which compares both fields, consistent for equal
            // large values.
            this.tagLengthAsInt = 0;
            this.tagLengthLarge = tagLength;
        }
    }


    /**
     * @param tagLength
     *            the tag's length
     * @throws IllegalArgumentException
     *             if the tag's length is {@code null} or below zero
     */
    public final void setTagLengthLarge ( final BigInteger tagLength )
    {
        if ( tagLength == null )
        {
            throw ( new IllegalArgumentException ( "tag number may not be null" ) );
        }
        if ( tagLength.signum () < 0 )
        {
            throw ( new IllegalArgumentException ( "tag number may not be below zero: " + tagLength ) );
        }
        // A non-negative value with bitLength up to 31 fits an int, such as 2^31-1; up to 63 fits
        // a long, so 2^40 ends up as the same Long the Long setter would store.
        if ( tagLength.bitLength () <= 31 )
        {
            this.tagLengthAsInt = tagLength.intValue ();
            this.tagLengthLarge = null;
        }
        else if ( tagLength.bitLength () <= 63 )
        {
            this.tagLengthAsInt = 0;
            this.tagLengthLarge = Long.valueOf ( tagLength.longValue () );
        }
        else
        {
            // Only values of 2^63 and above remain BigInteger.
            this.tagLengthAsInt = 0;
            this.tagLengthLarge = tagLength;
        }
    }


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
            final AsnBerTagLengthImpl comp = (AsnBerTagLengthImpl)compare;
            // Thanks to normalization, comparing fields one by one is enough to compare
            // magnitudes.
            if ( this.definite == comp.definite )
            {
                if ( this.tagLengthAsInt == comp.tagLengthAsInt )
                {
                    if ( CompareTool.areEqual ( this.tagLengthLarge, comp.tagLengthLarge ) )
                    {
                        return (true);
                    }
                }
            }
            return (false);
        }
    }


    @Override
    public final int hashCode ()
    {
        int hash = this.getClass ().hashCode ();
        hash = HashCodeTool.addHashCode ( hash, this.definite );
        hash = HashCodeTool.addHashCode ( hash, this.tagLengthAsInt );
        // Hashes the same three fields that equals compares.
        hash = HashCodeTool.addHashCode ( hash, this.tagLengthLarge );
        return (hash);
    }


    @Override
    public String toString ()
    {
        // A definite 200 prints as "definite:200(0xc8)"; an indefinite length prints no number at
        // all.
        final StringBuffer buf = new StringBuffer ();
        if ( this.definite )
        {
            buf.append ( "definite:" );
            if ( this.tagLengthLarge == null )
            {
                buf.append ( this.tagLengthAsInt );
                buf.append ( "(0x" );
                buf.append ( Integer.toHexString ( this.tagLengthAsInt ) );
                buf.append ( ")" );
            }
            else
            {
                buf.append ( this.tagLengthLarge );
                buf.append ( "(0x" );
                // The hex text comes from BigInteger.toString(16) or Long.toHexString, whichever
                // type is stored.
                if ( this.tagLengthLarge instanceof BigInteger )
                {
                    buf.append ( ( (BigInteger)this.tagLengthLarge ).toString ( 16 ) );
                }
                else
                {
                    buf.append ( Long.toHexString ( ( (Long)this.tagLengthLarge ).longValue () ) );
                }
                buf.append ( ")" );
            }
        }
        else
        {
            buf.append ( "indefinite" );
        }
        return (buf.toString ());
    }


    private boolean definite;
    private int tagLengthAsInt;
    /**
     * Null unless the length exceeds Integer.MAX_VALUE.
     */
    private Number tagLengthLarge;
}
