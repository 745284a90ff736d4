/*
 * Tests how constraints attached to module types and fields report problems on values. Most types
 * are built with a single constraint. problems collects a value's validation info into a string,
 * while validate on a container throws ValidationException carrying the collected items. The
 * checks cover range, size, sign, enum, OID and child type. A structure type's fields are checked
 * for presence, order, unknown tags and their own constraints; order counts in a SEQUENCE but not
 * in a SET.
 */
package ch.galretra.li.bi.asn.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.ValidationException;
import ch.galretra.li.bi.asn.api.ValidationInfoImpl;
import ch.galretra.li.bi.asn.value.AsnBoolean;
import ch.galretra.li.bi.asn.value.AsnEnumerated;
import ch.galretra.li.bi.asn.value.AsnInteger;
import ch.galretra.li.bi.asn.value.AsnObjectIdentifier;
import ch.galretra.li.bi.asn.value.AsnOctetString;
import ch.galretra.li.bi.asn.value.AsnSequence;
import ch.galretra.li.bi.asn.value.AsnSet;

import org.junit.Test;

public class AsnConstraintTest
{
  private final AsnModuleImpl module = new AsnModuleImpl("Checks");


  /**
   * Creates a named type under the test module from a base type and attaches the one given
   * constraint.
   */
  private AsnTypeImpl type(AsnType baseType, String name, AsnConstraint constraint)
  {
    AsnTypeImpl type = new AsnTypeImpl(module, baseType, name);
    type.add(constraint);
    return type;
  }


  /**
   * Collects validation info without throwing and renders it. No problems prints [], and each
   * problem starts with the context it was found in, which is empty for the value checked
   * directly.
   */
  private static String problems(AsnValue value)
  {
    ValidationInfoImpl info = new ValidationInfoImpl();
    value.collectValidationInfo(info);
    return info.toString();
  }


  @Test
  public void rangeIsCheckedWithItsContext()
  {
    AsnTypeImpl age = type(AsnTypes.INTEGER, "Age", new AsnConstraintRange(0, 150));
    AsnInteger value = new AsnInteger(age);
    value.setValue(42);
    assertTrue(value.isValid());

    AsnSequence record = new AsnSequence();
    // 200 breaks the maximum of 150. Validating the enclosing SEQUENCE reports it with SEQUENCE as
    // the context.
    value.setValue(200);
    record.getWritableItems().add(value);
    try {
      record.validate();
      fail("200 accepted");
    }
    catch (ValidationException e) {
      assertEquals(1, e.getInfo().getItems().size());
      assertEquals("SEQUENCE: value 200 > maximum of 150", e.getInfo().getItems().get(0).getMessage());
    }
  }


  @Test
  public void eachConstraintTellsValidFromInvalid()
  {
    AsnTypeImpl shortOctets = type(AsnTypes.OCTET_STRING, "Short", new AsnConstraintSize(1, 2));
    AsnOctetString octets = new AsnOctetString(shortOctets);
    octets.setContent(new byte[] {1});
    assertEquals("[]", problems(octets));
    octets.setContent(new byte[] {1, 2, 3});
    // Size 1..2 counts content bytes: one byte passes, three is over the maximum.
    assertEquals("[: content length 3 > maximum of 2]", problems(octets));

    AsnInteger positive = new AsnInteger(
      type(AsnTypes.INTEGER, "Positive", AsnConstraintSign.POSITIVE_EXCLUDING_ZERO));
    positive.setValue(1);
    assertEquals("[]", problems(positive));
    positive.setValue(0);
    // POSITIVE_EXCLUDING_ZERO refuses 0.
    assertEquals("[: value '0' is zero]", problems(positive));

    AsnEnumerated color = new AsnEnumerated(type(AsnTypes.ENUMERATED, "Color",
      new AsnConstraintEnum(new AsnEnumValue("red", 0), new AsnEnumValue("green", 1))));
    color.setValue(1);
    assertEquals("[]", problems(color));
    color.setValue(5);
    // 5 matches no known number, and the message lists the known values by name and number.
    assertEquals("[: enum value '5' is not one of the known values [red(0), green(1)]]", problems(color));

    AsnObjectIdentifier oid = new AsnObjectIdentifier("1.2");
    assertEquals("[]", problems(oid));
    oid.setComponents("3.1");
    // The OID carries no type constraint, yet a first arc of 3 is still reported.
    assertEquals("[: first component of an OBJECT IDENTIFIER can only be 0, 1 or 2 but it is 3]",
      problems(oid));

    AsnSequence integers = new AsnSequence(
      type(AsnTypes.SEQUENCE, "Integers", new AsnConstraintType(AsnTypes.INTEGER)));
    integers.getWritableItems().add(new AsnInteger(1));
    assertEquals("[]", problems(integers));
    // The element type constraint allows INTEGER children only, so a BOOLEAN breaks it.
    integers.getWritableItems().add(new AsnBoolean());
    assertEquals("[: child has invalid type 'BOOLEAN']", problems(integers));
  }


  @Test
  public void structureChecksFieldsAndTheirOrder()
  {
    // Person gets two fields, age with tag [0] and a range, and nick with tag [1]. As the messages
    // below show, children are matched to fields by their tags.
    AsnTypeImpl person = new AsnTypeImpl(module, AsnTypes.SEQUENCE, "Person", true);
    AsnFieldImpl age = new AsnFieldImpl("age", AsnTypes.INTEGER.deriveContextTag(0), AsnTypes.INTEGER);
    age.add(new AsnConstraintRange(0, 150));
    person.add(age);
    person.add(new AsnFieldImpl("nick", AsnTypes.INTEGER.deriveContextTag(1), AsnTypes.INTEGER));

    AsnInteger ageValue = new AsnInteger(30);
    ageValue.setTag(age.getTag());
    AsnInteger nickValue = new AsnInteger(1);
    nickValue.setTag(AsnTypes.INTEGER.deriveContextTag(1));
    AsnSequence value = new AsnSequence(person);
    value.getWritableItems().add(ageValue);
    value.getWritableItems().add(nickValue);
    assertEquals("[]", problems(value));

    ageValue.setValue(151);
    // The field's own range applies to the child matched to it, reported with "Person: age:" as
    // context.
    assertEquals("[Person: age: value 151 > maximum of 150]", problems(value));

    // Removing and re-adding puts age after nick. The value is reset to 1, so the only problem
    // left is the order.
    value.getWritableItems().remove(ageValue);
    value.getWritableItems().add(ageValue);
    ageValue.setValue(1);
    assertEquals("[Person: child 1 for field 'age' is out of sequence]", problems(value));

    AsnTypeImpl unordered = new AsnTypeImpl(module, AsnTypes.SET, "Unordered", true);
    unordered.add(new AsnFieldImpl("age", age.getTag(), AsnTypes.INTEGER));
    unordered.add(new AsnFieldImpl("nick", nickValue.getTag(), AsnTypes.INTEGER));
    AsnSet set = new AsnSet(unordered);
    // In a SET the same children in reverse order raise no problem.
    set.getWritableItems().add(nickValue.copyAsnValue());
    set.getWritableItems().add(ageValue.copyAsnValue());
    assertEquals("[]", problems(set));

    // Swapping nick for a BOOLEAN at context tag 9 gives two problems: the unknown child and the
    // missing nick field.
    value.getWritableItems().remove(nickValue);
    AsnBoolean other = new AsnBoolean();
    other.setTag(AsnTypes.BOOLEAN.deriveContextTag(9));
    value.getWritableItems().add(other);
    assertEquals("[Person: found unspecified child at index 1: ContextSpecific-9(0x9)-Primitive,"
      + " Person: missing non-optional field 'nick']", problems(value));
  }
}
