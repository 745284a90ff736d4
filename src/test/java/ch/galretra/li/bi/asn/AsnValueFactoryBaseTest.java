/*
 * Tests a value factory subclass that maps [APPLICATION 5] to a module type named Quantity,
 * derived from INTEGER, and passes every other tag to the base class. Decoding goes through a
 * decoder built with a syntax of that module and this factory. The tests check three things: the
 * own type is produced and re-encodes to the same bytes, unmatched context tags become unknown
 * structure and extension values that re-encode unchanged, and newAsnValue gives a value for a
 * universal tag but null for the application tag.
 */
package ch.galretra.li.bi.asn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import ch.galretra.li.bi.asn.ber.AsnBerDecoderImpl;
import ch.galretra.li.bi.asn.ber.AsnBerEncoderImpl;
import ch.galretra.li.bi.asn.ber.BerBytes;
import ch.galretra.li.bi.asn.model.AsnModuleImpl;
import ch.galretra.li.bi.asn.model.AsnSyntaxImpl;
import ch.galretra.li.bi.asn.model.AsnTypeImpl;
import ch.galretra.li.bi.asn.model.AsnTypes;
import ch.galretra.li.bi.asn.value.AsnBoolean;
import ch.galretra.li.bi.asn.value.AsnInteger;
import ch.galretra.li.bi.asn.value.AsnSequence;
import ch.galretra.li.bi.asn.value.AsnUnknownExtension;
import ch.galretra.li.bi.asn.value.AsnUnknownStructure;

import org.junit.Test;

public class AsnValueFactoryBaseTest {

    private final AsnModuleImpl module = new AsnModuleImpl("Orders");
    /**
     * In BER this tag, primitive, is the single byte 0x45: class bits 01, primitive bit 0, number
     * 5. The first test's input carries it.
     */
    private final AsnTypeImpl quantity = new AsnTypeImpl(module, AsnTypes.INTEGER, "Quantity", AsnTypes.INTEGER.deriveApplicationTag(5));

    /** Maps [APPLICATION 5] to Quantity, as a caller's factory does. */
    private final AsnValueFactoryBase factory = new AsnValueFactoryBase() {
        @Override
        protected AsnValueBase createValueForTag(AsnDecodingContextInfo context, AsnTag tag) throws AsnException {
            // Only a tag matching Quantity's gets the typed INTEGER; any other tag falls through
            // to the base factory, which the unknown-tag test depends on.
            if (quantity.getTag().isSame(tag)) {
                return new AsnInteger(quantity);
            }
            return super.createValueForTag(context, tag);
        }
    };

    private AsnValue decode(String hexBytes) throws Exception {
        AsnBerDecoderImpl decoder = new AsnBerDecoderImpl(new AsnSyntaxImpl(module), factory);
        // Decodes every PDU of the hex input and returns the first.
        return BerBytes.decode(decoder, BerBytes.context(decoder, hexBytes)).get(0);
    }

    @Test
    public void ownTypeIsDecodedAndEncodedBack() throws Exception {
        // 30 03 is a SEQUENCE of three content bytes holding 45 01 07, the application-5 item with
        // the one content byte 7.
        AsnValue value = decode("30 03 45 01 07");
        AsnInteger child = (AsnInteger) ((AsnSequence) value).getItems().get(0);
        assertSame(quantity, child.getType());
        assertEquals(7, child.getValue().intValue());
        assertEquals("30 03 45 01 07", BerBytes.hex(new AsnBerEncoderImpl().encode(value)));
    }

    @Test
    public void unknownTagsAreKeptAsTheyCame() throws Exception {
        // A1 05 is constructed context tag 1 with five content bytes. 9F 1F is the high-tag-number
        // form for context tag 31, followed by length 02 and contents AB CD.
        AsnValue structure = decode("A1 05 9F 1F 02 AB CD");
        assertEquals(AsnUnknownStructure.class, structure.getClass());
        AsnUnknownExtension extension = (AsnUnknownExtension) ((AsnUnknownStructure) structure).getItems().get(0);
        assertEquals(31, extension.getTag().getTagNumber().getValueAsInt());
        assertEquals("A1 05 9F 1F 02 AB CD", BerBytes.hex(new AsnBerEncoderImpl().encode(structure)));
    }

    @Test
    public void newAsnValueMakesUniversalValuesOnly() throws Exception {
        assertEquals(AsnBoolean.class, factory.newAsnValue(AsnTags.BOOLEAN).getClass());
        // For the application tag the base factory returns null instead of a value.
        assertNull(factory.newAsnValue(quantity.getTag()));
    }
}
