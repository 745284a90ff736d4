package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.api.BinaryValue;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;
import ch.galretra.li.bi.util.FlagTool;
import ch.galretra.li.bi.util.HashCodeTool;

import java.util.Arrays;

/**
 * BIT STRING
 */
public class AsnBitString extends AsnByteArrayValueBase implements BinaryValue {

  //--------------------------------------------------------------------------

  /**
   * Create an AsnBitString
   */
  public AsnBitString() {

    // A plain BIT STRING starts with no data and a bit count of 0.
    super(AsnTypes.BIT_STRING);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnBitString with initial value
   *
   * @param bits Bit content
   */
  public AsnBitString(byte[] bits) {

    this();
    setBits(bits);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnBitString with initial value
   *
   * @param bits     Bit content
   * @param bitCount Number of bits in the content
   */
  public AsnBitString(byte[] bits, int bitCount) {

    this();
    setBits(bits, bitCount);

  }

  //--------------------------------------------------------------------------

  /**
   * Create an AsnBitString with specific ASN.1 type.
   *
   * @param type ASN.1 type of the new value
   *
   * @exception IllegalArgumentException Thrown if the passed type is not
   *                                     allowed, i.e. not derived from
   *                                     BitString)
   */
  public AsnBitString(AsnType type) {

    super(checkTypeDerivedFrom(type, AsnTypes.BIT_STRING));

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy Original
   */
  public AsnBitString(AsnBitString copy) {

    super(copy);
    // The bit count is copied here because the superclass copy only carries the byte content.
    this.bitCount = copy.bitCount;

  }

  //--------------------------------------------------------------------------

  public AsnBitString copyAsnValue() {

    return new AsnBitString(this);

  }

  //--------------------------------------------------------------------------

  public final byte[] getContent() {

    return getBits();

  }

  //--------------------------------------------------------------------------

  public final void setContent(byte[] content) {

    setBits(content);

  }

  //--------------------------------------------------------------------------

  /**
   * @return Total number of relevant bits in the content
   */
  public final int getBitCount() {

    return bitCount;

  }

  //--------------------------------------------------------------------------

  /**
   * @return Byte block with complete data. The number of actually relevant bits
   *         is indicated by the <code>getBitCount()</code> method.
   */
  public final byte[] getBits() {

    return getData();

  }

  //--------------------------------------------------------------------------

  /**
   * @param bits Byte block with bit content. The length of the array implies
   *             the count of bit values, i.e. 8 * bits.length.
   */
  public final void setBits(byte[] bits) {

    // A null array gives a bit count of 0. Otherwise every bit of every byte counts, e.g. 3 bytes
    // give 24 bits.
    setBits(bits,bits != null ? bits.length * 8 : 0);

  }

  //--------------------------------------------------------------------------

  /**
   * @param bitCount Number of bits in the content. Must not exceed
   *                 <code>8 * bits.length</code>.
   * @param bits     Byte block with bit content.
   */
  public final void setBits(byte[] bits, int bitCount) {

    // Only the upper bound is checked: 2 bytes accept up to 16 bits. With a null array no check is
    // made.
    if ((bits != null) && ((bits.length * 8) < bitCount)) {
      throw new IllegalArgumentException(
        "bitCount " + bitCount + " exceeds byte array length of " +
        bits.length + " bytes");
    }

    // The array is kept by reference, not copied, so later writes by the caller change this value.
    setData(bits);
    this.bitCount = bitCount;

  }

  //--------------------------------------------------------------------------

  /**
   * @param bitPos Bit position to query. Must be &lt; getBitCount()
   * @return <code>true</code> if the requested bit is 1, <code>false</code>
   *         otherwise.
   */
  public final boolean getBit(int bitPos) {

    if (bitPos >= bitCount) {
      throw new IllegalArgumentException(
        "bitPos must be < " + bitCount + " but is " + bitPos);
    }


    // Bits are numbered from the most significant bit of the first byte: bitPos 9 reads byte 1
    // with mask 0x40.
    int octetPos         = bitPos / 8;
    int bitPosWithinOctet = bitPos % 8;
    byte octet = this.getData()[octetPos];

    byte mask = (byte)(0x80 >> bitPosWithinOctet);

    return FlagTool.isSet(octet,mask);

  }

  //--------------------------------------------------------------------------

  /**
   * Assign a value to this bitstring
   *
   * @param other The value to be assigned
   */
  public void assign(BinaryValue other) {

    if (other != null) {
      byte[] data = other.getContent();
      if (data != null) {
        // Only another AsnBitString carries a bit count. Any other binary value counts all 8 bits
        // of each byte.
        if (other instanceof AsnBitString) {
          this.setBits(data,((AsnBitString)other).getBitCount());
        }
        else {
          this.setBits(data);
        }
      }
      else {
        // A null source or null content both leave no data and a bit count of 0.
        this.setBits(null);
      }
    }
    else {
      this.setBits(null);
    }

  }

  //--------------------------------------------------------------------------
  // Identifier implementation
  //--------------------------------------------------------------------------

  protected boolean isEqualTo(Object compare) {

    AsnBitString comp = (AsnBitString)compare;

    if (super.isEqualTo(compare)) {
      // Same bytes with different counts are unequal, e.g. {0xF0} with 4 bits versus {0xF0} with 8
      // bits.
      if (this.bitCount == comp.bitCount) {
        return true;
      }
    }

    return false;

  }

  //--------------------------------------------------------------------------

  protected int computeHashCode(int baseHash) {

    int hash = super.computeHashCode(baseHash);
    // The bit count is mixed in because equality also compares it.
    hash = HashCodeTool.addHashCode(hash,bitCount);
    return hash;

  }

  //--------------------------------------------------------------------------
  // ValueBase implementation
  //--------------------------------------------------------------------------

  public String toString() {

    StringBuffer buf = new StringBuffer("[");
    buf.append(bitCount);
    buf.append("-");

    byte[] bits = getData();
    if (bits != null) {
      // Up to 32 bits are printed bit by bit, with an apostrophe between bytes. Longer values
      // print the raw byte array. Example: 10 bits in {0xA0, 0x40} give "[10-10100000'01]".
      if (bitCount <= 8 * 4) {
        int b = 0;
        int bitPos = 0;
        while (b < bits.length) {
          // Stops at bitCount, so unused trailing bits of the last byte are not printed.
          if (bitPos >= bitCount) {
            break;
          }
          if (b > 0) {
            buf.append("'");
          }

          byte block = bits[b];
          int p  = 0;
          byte mask = (byte)0x80;
          while (p < 8) {
            if (bitPos >= bitCount) {
              break;
            }
            boolean isSet = FlagTool.isSet(block,mask);
            buf.append(isSet ? "1" : "0");
            // Shifts the next bit under the fixed 0x80 mask. The 0xFF masks drop the bit shifted
            // out.
            block = (byte)((block & 0xFF) << 1 & 0xFF);
            p++;
            bitPos++;
          }

          b++;
        }
      }
      else {
        buf.append(Arrays.toString(bits));
      }
    }

    buf.append("]");

    return buf.toString();

  }

  //--------------------------------------------------------------------------
  // Data
  //--------------------------------------------------------------------------

  private int bitCount;

}
