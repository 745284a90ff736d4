/*
 * NumericString value typed AsnTypes.NUMERIC_STRING. The typed constructor passes the given type
 * through checkTypeDerivedFrom first, and the String constructor sets the value only after the
 * default type is in place.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;

public class AsnNumericString extends AsnStringValueBase {
  
  public AsnNumericString() {
    super(AsnTypes.NUMERIC_STRING);
  }

  public AsnNumericString(String value) {
    this();
    setValue(value);
  }

  public AsnNumericString(AsnType type) {
    super(checkTypeDerivedFrom(type, AsnTypes.NUMERIC_STRING));
  }

  public AsnNumericString(AsnNumericString copy) {
    super(copy);
  }

  public AsnNumericString copyAsnValue() {
    return new AsnNumericString(this);
  }

}
