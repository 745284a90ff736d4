/*
 * Tests the ASN.1 value classes: copying, assign between related types, typed lists, enumerated
 * names, bit counts and hashing. The two nested subclasses of AsnSequenceOfType show the two hooks
 * a typed list needs. castFromImplementation turns a stored AsnValue into the item type, and
 * createImplementation builds a stored AsnValue from an item. Two tests check results against the
 * bytes from AsnBerEncoderImpl.
 */
package ch.galretra.li.bi.asn.value;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import org.junit.Test;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.api.IntegralValue;
import ch.galretra.li.bi.asn.ber.AsnBerEncoderImpl;
import ch.galretra.li.bi.asn.model.AsnConstraintEnum;
import ch.galretra.li.bi.asn.model.AsnEnumValue;
import ch.galretra.li.bi.asn.model.AsnModuleImpl;
import ch.galretra.li.bi.asn.model.AsnTypeImpl;
import ch.galretra.li.bi.asn.model.AsnTypes;

public class AsnValuesTest {

  /** A typed list as a caller of the library writes one. */
  static class IntegerList extends AsnSequenceOfType<IntegralValue> {
    IntegerList() {
      super();
    }
    /**
     * The copy is made by the superclass constructor.
     */
    IntegerList(IntegerList copy) {
      super(copy);
    }
    /**
     * The covariant return type lets callers get an IntegerList without a cast.
     */
    public IntegerList copyAsnValue() {
      return new IntegerList(this);
    }
    /**
     * Stored AsnIntegers are already IntegralValues, so a cast is enough.
     */
    protected IntegralValue castFromImplementation(AsnValue real) {
      return (IntegralValue)real;
    }
    /**
     * Null gives an empty AsnInteger; otherwise the stored value is built from real.
     */
    protected AsnValue createImplementation(IntegralValue real) {
      return real == null ? new AsnInteger() : new AsnInteger(real);
    }
  }

  /** A typed list whose items are plain numbers, not the stored values. */
  static class IntList extends AsnSequenceOfType<Integer> {
    /**
     * The stored value is unboxed through intValue, so callers get plain Integers, not the stored
     * AsnIntegers.
     */
    protected Integer castFromImplementation(AsnValue real) {
      return ((AsnInteger)real).getValue().intValue();
    }
    protected AsnValue createImplementation(Integer real) {
      return real == null ? new AsnInteger() : new AsnInteger(real);
    }
  }

  @Test
  public void copiesAreEqualAndIndependent() {
    AsnOctetString octets = new AsnOctetString(new byte[] {1, 2});
    AsnGeneralizedTime time = new AsnGeneralizedTime(new Date(1000));
    AsnSequence sequence = new AsnSequence();
    sequence.getWritableItems().add(new AsnInteger(7));
    AsnValue[] values = {new AsnInteger(5), new AsnReal(2.5), new AsnUTF8String("x"),
      new AsnObjectIdentifier("1.2.840"), octets, time, sequence};
    // Each copy must be a distinct object that is equal to the original and has the same hash
    // code.
    for (AsnValue value : values) {
      AsnValue copy = value.copyAsnValue();
      assertNotSame(value, copy);
      assertEquals(value, copy);
      assertEquals(value.hashCode(), copy.hashCode());
    }

    // Changing the copy's first item to 8 leaves the original at 7, so the items are copied too,
    // not shared.
    AsnSequence sequenceCopy = sequence.copyAsnValue();
    ((AsnInteger)sequenceCopy.getWritableItems().get(0)).setValue(8);
    assertEquals(7, ((AsnInteger)sequence.getItems().get(0)).getValue().intValue());
  }

  @Test
  public void assignTakesTheOtherValue() {
    AsnInteger integer = new AsnInteger();
    // An AsnEnumerated value is taken by an AsnInteger; the assigns below also cross from IA5 to
    // UTF8 text and from bit string to octet string.
    integer.assign(new AsnEnumerated(3));
    assertEquals(3, integer.getValue().intValue());

    AsnUTF8String text = new AsnUTF8String();
    text.assign(new AsnIA5String("abc"));
    assertEquals("abc", text.getValue());

    AsnOctetString octets = new AsnOctetString();
    octets.assign(new AsnBitString(new byte[] {5}));
    assertArrayEquals(new byte[] {5}, octets.getContent());

    AsnObjectIdentifier oid = new AsnObjectIdentifier();
    oid.assign(new AsnObjectIdentifier("1.3.6"));
    assertEquals("1.3.6", oid.toString());

    AsnReal real = new AsnReal();
    real.assign(new AsnReal(new BigDecimal("1.5")));
    assertEquals(new BigDecimal("1.5"), real.getValue());
  }

  @Test
  public void typedListHandsOutItsItems() throws Exception {
    IntegerList list = new IntegerList();
    list.add(new AsnInteger(3));
    // addNewItem appends at index 1 and returns the item, so setValue reaches the stored value.
    list.addNewItem().setValue(4);
    assertEquals(4, list.get(1).getValue().intValue());
    Iterator<IntegralValue> items = list.iterator();
    assertEquals(3, items.next().getValue().intValue());
    assertEquals(4, items.next().getValue().intValue());

    IntegerList other = new IntegerList();
    other.assign(list);
    assertEquals(list, other);
    // The expected bytes are tag 0x30 (universal constructed SEQUENCE) and length 6, then two
    // 3-byte INTEGER encodings: 02 01 03 and 02 01 04.
    assertArrayEquals(new byte[] {0x30, 6, 2, 1, 3, 2, 1, 4}, new AsnBerEncoderImpl().encode(other));

    IntList numbers = new IntList();
    numbers.add(3);
    IntList numbersCopy = new IntList();
    // assign also works when the items are plain Integers and not the stored values.
    numbersCopy.assign(numbers);
    assertEquals(Integer.valueOf(3), numbersCopy.iterator().next());
  }

  @Test
  public void enumeratedShowsItsName() {
    AsnTypeImpl color = new AsnTypeImpl(new AsnModuleImpl("Colors"), AsnTypes.ENUMERATED, "Color");
    color.add(new AsnConstraintEnum(new AsnEnumValue("red", 0), new AsnEnumValue("green", 1)));
    AsnEnumerated value = new AsnEnumerated(color);
    value.setValue(1);
    // Value 1 maps to 'green' through the enum constraint; value 5 has no entry and shows a
    // placeholder.
    assertEquals("1 -> 'green'", value.toString());
    value.setValue(5);
    assertEquals("5 -> '[unknown enum value]'", value.toString());
  }

  @Test
  public void bitStringCopyKeepsItsBitCount() throws Exception {
    // 0xA0 is 1010 0000 in binary, and only the first 3 bits count: 1, 0, 1.
    AsnBitString bits = new AsnBitString(new byte[] {(byte)0xA0}, 3);
    AsnBitString copy = bits.copyAsnValue();
    assertEquals(3, copy.getBitCount());
    assertEquals(bits, copy);
    // Equal encodings show that the copy keeps the bit count of 3, not only the byte.
    assertArrayEquals(new AsnBerEncoderImpl().encode(bits), new AsnBerEncoderImpl().encode(copy));
    // Bit 0 is the most significant bit of the first byte, so it is 1, and bit 1 is 0.
    assertTrue(copy.getBit(0));
    assertFalse(copy.getBit(1));
  }

  @Test
  public void equalOctetStringsShareAHashCode() {
    // The lookups below use new instances, so the set finds them only if hashCode follows content
    // equality; the content {1, 3} differs and is not found.
    HashSet<AsnValue> set = new HashSet<AsnValue>(Arrays.asList(
      new AsnOctetString(new byte[] {1, 2}), new AsnBitString(new byte[] {3}, 5)));
    assertTrue(set.contains(new AsnOctetString(new byte[] {1, 2})));
    assertTrue(set.contains(new AsnBitString(new byte[] {3}, 5)));
    assertFalse(set.contains(new AsnOctetString(new byte[] {1, 3})));
  }
}
