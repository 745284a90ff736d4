/*
 * ObjectDescriptor value typed AsnTypes.OBJECT_DESCRIPTOR. A supplied type must pass
 * checkTypeDerivedFrom against it, and the String constructor fixes the default type before
 * storing the text.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

public class AsnObjectDescriptor extends AsnStringValueBase {
  
  public AsnObjectDescriptor() {
    super(AsnTypes.OBJECT_DESCRIPTOR);
  }

  public AsnObjectDescriptor(String value) {
    this();
    setValue(value);
  }

  public AsnObjectDescriptor(AsnType type) {
    super(checkTypeDerivedFrom(type, AsnTypes.OBJECT_DESCRIPTOR));
  }

  public AsnObjectDescriptor(AsnObjectDescriptor copy) {
    super(copy);
  }

  public AsnObjectDescriptor copyAsnValue() {
    return new AsnObjectDescriptor(this);
  }

}
