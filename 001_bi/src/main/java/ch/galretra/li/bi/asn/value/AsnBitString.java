/*
 * Holds an ASN.1 BIT STRING as a byte array plus a bit count, so the value can use fewer bits than
 * the array provides. Bits are packed most significant first: bit 0 is the top bit of byte 0.
 * Every setter goes through setBits(byte[], int), which keeps the count within the array length.
 * The content accessors from BinaryValue map onto the bit accessors.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.api.BinaryValue;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;
import ch.galretra.li.bi.util.FlagTool;
import ch.galretra.li.bi.util.HashCodeTool;

import java.util.Arrays;

/**
 * simple implementation of ASN.1 "BIT STRING"
 */
public class AsnBitString extends AsnByteArrayValueBase implements BinaryValue
{
    /**
     * Number of valid bits. It must not exceed data.length*8, and it is 0 when the data is null.
     */
    private int bitCount;

    public AsnBitString()
    {
        super(AsnTypes.BIT_STRING);
    }

    public AsnBitString(final byte[] bits)
    {
        this();
        setBits(bits);
    }

    public AsnBitString(final byte[] bits, final int bitCount)
    {
        this();
        setBits(bits, bitCount);
    }

    /**
     * Accepts only types derived from BIT_STRING, so tagged subtypes can be used.
     */
    public AsnBitString(final AsnType type)
    {
        super(checkTypeDerivedFrom(type, AsnTypes.BIT_STRING));
    }

    /**
     * The base copy constructor clones the data array, so the copy does not share bytes with the
     * original.
     */
    public AsnBitString(final AsnBitString copy)
    {
        super(copy);
        this.bitCount = copy.bitCount;
    }

    public AsnBitString copyAsnValue()
    {
        return new AsnBitString(this);
    }

    public final byte[] getContent()
    {
        return getBits();
    }

    public final void setContent(final byte[] content)
    {
        setBits(content);
    }

    public final int getBitCount()
    {
        return bitCount;
    }

    public final byte[] getBits()
    {
        return getData();
    }

    /**
     * Uses every bit of the array, for example 8*3=24 for three bytes; null gives 0.
     */
    public final void setBits(final byte[] bits)
    {
        setBits(bits, bits != null ? bits.length * 8 : 0);
    }

    public final void setBits(final byte[] bits, final int bitCount)
    {
        // For example, 2 bytes allow at most 16 bits, so bitCount 17 throws; any count up to 16 is
        // accepted. The array is stored as passed.
        if (bits != null && bits.length * 8 < bitCount)
        {
            throw new IllegalArgumentException("bitCount " + bitCount + " exceeds byte array length of " + bits.length + " bytes");
        }
        setData(bits);
        this.bitCount = bitCount;
    }

    public final boolean getBit(final int bitPos)
    {
        if (bitPos >= bitCount)
        {
            throw new IllegalArgumentException("bitPos must be < " + bitCount + " but is " + bitPos);
        }

        // For example, bitPos 10 gives octet 1 and bit 2 within it, so the mask is 0x80>>2 = 0x20.
        final int octetPos = bitPos / 8;
        final int bitPosWithinOctet = bitPos % 8;

        final byte octet = getData()[octetPos];
        final byte mask = (byte) (0x80 >> bitPosWithinOctet);

        return FlagTool.isSet(octet, mask);
    }

    /**
     * A bit-string source keeps its exact bit count. Any other BinaryValue is taken as whole
     * bytes. A null source or null content clears the value and sets the count to 0.
     */
    public void assign(final BinaryValue other)
    {
        if (other != null)
        {
            final byte[] data = other.getContent();
            if (data != null)
            {
                if (other instanceof AsnBitString)
                {
                    setBits(data, ((AsnBitString) other).getBitCount());
                }
                else
                {
                    setBits(data);
                }
            }
            else
            {
                setBits(null);
            }
        }
        else
        {
            setBits(null);
        }
    }

    /**
     * compares this value.
     *
     * @return true if compare contains the same data and bit count
     */
    @Override
    protected boolean isEqualTo(final Object compare)
    {
        // Data equality comes from the base class, and the bit count must also match. So {0xB3}
        // with 8 bits differs from {0xB3} with 5 bits.
        final AsnBitString comp = (AsnBitString) compare;
        return
            super.isEqualTo(compare) &&
                this.bitCount == comp.bitCount;
    }

    @Override
    protected int computeHashCode(final int baseHash)
    {
        int hash = super.computeHashCode(baseHash);
        hash = HashCodeTool.addHashCode(hash, bitCount);
        return hash;
    }

    /**
     * returns String representation of this bit string, like e.g. "[10-10110011'01]"
     * (an apostrophe separates the 8-bit blocks).
     * If there are more than 32 bits, the byte array itself is appended instead of the single bits.
     *
     * @return String of format "[" + bitCount + "-" + data + "]"
     */
    @Override
    public String toString()
    {
        final StringBuffer buf = new StringBuffer("[");
        buf.append(bitCount);
        buf.append("-");
        final byte[] bits = getData();
        if (bits != null)
        {
            // Prints single bits only up to 32. For example, {0xB3, 0x40} with bitCount 10 prints
            // "[10-10110011'01]", because only the top two bits of 0x40 are counted.
            if (bitCount <= 32)
            {
                final byte msb = (byte) 0x80;
                for (int i = 0, printedBits = 0;
                     i < bits.length && printedBits < bitCount;
                     i++)
                {
                    if (i > 0)
                    {
                        buf.append("'");
                    }

                    byte block = bits[i];
                    for (int b = 0;
                         b < 8 && printedBits < bitCount;
                         b++, printedBits++)
                    {
                        buf.append(FlagTool.isSet(block, msb) ? "1" : "0");
                        // Masking with 0xFF before the shift avoids sign extension of negative
                        // bytes. The byte cast drops the bit shifted out, so the next bit tested
                        // against 0x80 is the following one.
                        block = (byte) (((block & 0xFF) << 1) & 0xFF);
                    }
                }
            }
            else
            {
                buf.append(Arrays.toString(bits));
            }
        }
        buf.append("]");
        return buf.toString();
    }
}
