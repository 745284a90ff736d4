package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.util.HashCodeTool;

import java.util.Arrays;

/**
 * Base class for all values encoded by simple byte arrays.
 */
public abstract class AsnByteArrayValueBase extends AsnSimpleValueBase {

  //--------------------------------------------------------------------------
  // AsnByteArrayValueBase
  //--------------------------------------------------------------------------

  /**
   * Create an AsnByteArrayValueBase
   *
   * @param type Type of the component
   */
  AsnByteArrayValueBase(AsnType type) {

    super(type);

  }

  //--------------------------------------------------------------------------

  /**
   * Copy constructor
   *
   * @param copy The original to copy
   */
  AsnByteArrayValueBase(AsnByteArrayValueBase copy) {

    super(copy);
    // The array is cloned so the copy and the original never share content.
    this.data = (copy.data != null) ? copy.data.clone() : null;

  }

  //--------------------------------------------------------------------------

  /**
   * Access to the data block
   *
   * @return The byte array with the data content. May be <code>null</code>
   */
  protected final byte[] getData() {

    return this.data;

  }

  //--------------------------------------------------------------------------

  /**
   * Modification for the data block
   *
   * @param data Reference to the new data. May be <code>null</code>
   */
  protected final void setData(byte[] data) {

    // Keeps the passed reference. Unlike the copy constructor, no copy is made.
    this.data = data;

  }

  //--------------------------------------------------------------------------
  // Identifier implementation
  //--------------------------------------------------------------------------

  protected boolean isEqualTo(Object compare) {

    AsnByteArrayValueBase comp = (AsnByteArrayValueBase)compare;

    if (super.isEqualTo(compare)) {
      // Compares contents. Two null arrays count as equal, but null and an empty array do not.
      if (Arrays.equals(this.data,comp.data)) {
        return true;
      }
    }

    return false;

  }

  //--------------------------------------------------------------------------

  protected int computeHashCode(int baseHash) {

    int hash = super.computeHashCode(baseHash);
    // Arrays.hashCode gives 0 for null, so a value without data still hashes.
    hash = HashCodeTool.addHashCode(hash,Arrays.hashCode(data));
    return hash;

  }

  //--------------------------------------------------------------------------
  // ValueBase implementation
  //--------------------------------------------------------------------------

  public String toString() {

    // Null data prints "[]", while an empty array prints "[[]]".
    return "[" + (data != null ? Arrays.toString(data) : "") + "]";

  }

  //--------------------------------------------------------------------------
  // Data
  //--------------------------------------------------------------------------

  // Content buffer
  // For BIT STRING and OCTET STRING: The primitive content octets
  private byte[] data;

}
