/*
 * OCTET STRING value whose bytes are kept by AsnByteArrayValueBase. getContent and setContent
 * forward to getData and setData, and assign takes over the other value's content.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.api.BinaryValue;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

public class AsnOctetString extends AsnByteArrayValueBase
  implements BinaryValue {
  
  public AsnOctetString() {
    super(AsnTypes.OCTET_STRING);
  }

  public AsnOctetString(byte[] content) {
    this();
    setContent(content);
  }

  public AsnOctetString(AsnType type) {
    super(checkTypeDerivedFrom(type, AsnTypes.OCTET_STRING));
  }

  public AsnOctetString(AsnOctetString copy) {
    super(copy);
  }
  
  public AsnOctetString copyAsnValue() {
    return new AsnOctetString(this);
  }
  
  public final byte[] getContent() {
    return getData();
  }

  public final void setContent(byte[] content) {
    setData(content);
  }
  
  /**
   * A null source sets the content to null rather than failing; otherwise whatever the other
   * value's getContent returns is handed to setData.
   */
  public void assign(BinaryValue other) {
    setContent(other == null ? null : other.getContent());
  }
  
}
