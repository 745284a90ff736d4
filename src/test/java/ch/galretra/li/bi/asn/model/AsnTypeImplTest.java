/*
 * Tests the ASN.1 schema model: a module "Persons" holds a SEQUENCE type "Person" with two
 * context-tagged fields. The first test checks field lookup by tag, tag derivation, compatibility
 * and text rendering. The second checks that each conflicting definition raises
 * IllegalArgumentException with an exact message. JUnit 4 builds a new instance for each test
 * method, so the initializer block builds a fresh schema each time.
 */
package ch.galretra.li.bi.asn.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.AsnTagClass;
import ch.galretra.li.bi.asn.AsnTagImpl;
import ch.galretra.li.bi.asn.AsnTagNature;
import ch.galretra.li.bi.asn.AsnTags;

import org.junit.Test;

public class AsnTypeImplTest
{
  private final AsnModuleImpl module = new AsnModuleImpl("Persons");
  private final AsnTypeImpl person = new AsnTypeImpl(module, AsnTypes.SEQUENCE, "Person", true);
  private final AsnFieldImpl age =
    new AsnFieldImpl("age", AsnTypes.INTEGER.deriveContextTag(0), AsnTypes.INTEGER);
  private final AsnFieldImpl name =
    new AsnFieldImpl("name", AsnTypes.UTF8STRING.deriveContextTag(1), AsnTypes.UTF8STRING);

  {
    // Only name is marked optional, so only name shows OPTIONAL in the dump below.
    name.setOptional(true);
    person.add(age);
    person.add(name);
  }


  @Test
  public void sequenceTypeDescribesItsFields()
  {
    // The tag here is a new object equal to name's tag, so the lookup matches tags by value, not
    // identity.
    assertSame(name, person.getFieldByTag(
      new AsnTagImpl(AsnTagClass.ContextSpecific, AsnTagNature.Primitive, 1)));
    // Number 0 matches age's tag number, but the class differs, so nothing is found.
    assertNull(person.getFieldByTag(AsnTypes.INTEGER.deriveApplicationTag(0)));

    AsnTag derived = AsnTypes.INTEGER.derivePrivateTag(7);
    assertEquals(AsnTagClass.Private, derived.getTagClass());
    // Derived tags keep the base type's nature: INTEGER gives primitive, and Person (a SEQUENCE)
    // gives constructed.
    assertTrue(derived.isPrimitive());
    assertTrue(person.deriveContextTag(2).isConstructed());

    assertTrue(person.isCompatible(AsnTags.SET));
    assertFalse(person.isCompatible(AsnTags.INTEGER));
    // A constructed context tag is accepted by OCTET STRING but refused by INTEGER.
    assertTrue(AsnTypes.OCTET_STRING.isCompatible(AsnTypes.SEQUENCE.deriveContextTag(3)));
    assertFalse(AsnTypes.INTEGER.isCompatible(AsnTypes.SEQUENCE.deriveContextTag(3)));

    assertSame(AsnTypes.SEQUENCE, person.getRootType());
    assertTrue(person.isDerivedFrom(AsnTypes.SEQUENCE));
    assertEquals("Person (Persons)", person.toString());
    assertEquals("Person ::= [tag: Universal-16(0x10)-Constructed] SEQUENCE {"
      + " age [tag: ContextSpecific-0(0x0)-Primitive] INTEGER,"
      + " name [tag: ContextSpecific-1(0x1)-Primitive] UTF8String OPTIONAL }", person.dump());
    assertEquals("Persons DEFINITIONS ::= BEGIN Person END", module.toString());
    assertSame(module, new AsnSyntaxImpl(module).getModules().get("Persons"));
  }


  @Test
  public void inconsistentSchemasAreRefused()
  {
    // Each index pairs with the switch case of the same number below.
    String[] expected = {
      "a field with name 'age' is already present in type 'Person'",
      "existing field 'age' has the same tag (ContextSpecific-0(0x0)-Primitive) as the new field 'years' in type 'Person'",
      "cannot add field to simple type 'INTEGER'",
      "constraint ch.galretra.li.bi.asn.model.AsnConstraintRange cannot validate type 'Person'",
      "type 'Bad' may not be 'constructed' as its base type 'INTEGER' doesn't allow it",
      "a type with name 'Person' is already present in module 'Persons'",
      "a module with name 'Persons' is already present in this syntax",
    };
    for (int i = 0; i < expected.length; i++) {
      try {
        switch (i) {
          // A duplicate name is refused even though the field type differs.
          case 0: person.add(new AsnFieldImpl("age", AsnTypes.BOOLEAN)); break;
          // The name is new but the tag is reused from age.
          case 1: person.add(new AsnFieldImpl("years", age.getTag(), AsnTypes.INTEGER)); break;
          // The cast reaches the add method of the library's shared INTEGER type.
          case 2: ((AsnTypeImpl) AsnTypes.INTEGER).add(age); break;
          case 3: person.add(new AsnConstraintRange(0, 1)); break;
          // A constructed SEQUENCE tag is requested for an INTEGER-based type.
          case 4: new AsnTypeImpl(module, AsnTypes.INTEGER, "Bad", AsnTags.SEQUENCE); break;
          // The constructor alone raises the error, because the type is registered in the module
          // as it is built.
          case 5: new AsnTypeImpl(module, AsnTypes.SET, "Person"); break;
          // This default covers the last index, 6.
          default: new AsnSyntaxImpl(module, new AsnModuleImpl("Persons")); break;
        }
        // fail throws AssertionError, which the IllegalArgumentException catch does not take, so
        // an accepted definition fails the test.
        fail("accepted: " + expected[i]);
      }
      catch (IllegalArgumentException e) {
        assertEquals(expected[i], e.getMessage());
      }
    }
  }
}
