/*
 * Absolute OBJECT IDENTIFIER value. Each constructor other than the typed and copy ones starts
 * from AsnTypes.OBJECT_IDENTIFIER and fills the components through the matching setComponents
 * overload, so the same null, negative and parse checks apply. isRelative is fixed to false, which
 * makes isAbsolute true.
 */
package ch.galretra.li.bi.asn.value;

import ch.galretra.li.bi.asn.AsnIntegralNumber;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.model.AsnTypes;
import ch.galretra.li.bi.util.ReadOnlyCollection;

public class AsnObjectIdentifier extends AsnOIDValueBase {
  
  public AsnObjectIdentifier() {
    super(AsnTypes.OBJECT_IDENTIFIER);
  }

  public AsnObjectIdentifier(ReadOnlyCollection<AsnIntegralNumber> components) {
    this();
    setComponents(components);
  }

  public AsnObjectIdentifier(AsnIntegralNumber... components) {
    this();
    setComponents(components);
  }

  public AsnObjectIdentifier(int... components) {
    this();
    setComponents(components);
  }

  public AsnObjectIdentifier(String components) {
    this();
    setComponents(components);
  }

  /**
   * The given type is checked with checkTypeDerivedFrom against AsnTypes.OBJECT_IDENTIFIER, and
   * the component list starts empty.
   */
  public AsnObjectIdentifier(AsnType type) {
    super(checkTypeDerivedFrom(type, AsnTypes.OBJECT_IDENTIFIER));
  }

  public AsnObjectIdentifier(AsnObjectIdentifier copy) {
    super(copy);
  }
  
  public AsnObjectIdentifier copyAsnValue() {
    return new AsnObjectIdentifier(this);
  }

  public final boolean isRelative() {
    return false;
  }

}
