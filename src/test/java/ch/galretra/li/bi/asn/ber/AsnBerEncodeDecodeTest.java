/*
 * Round-trip tests: values are encoded with the BER encoder, the exact hex is compared, and the
 * bytes are decoded back through the test helper so each value can be checked. The second test
 * covers multi-byte lengths and tag numbers above 30. It also shows that a context tag the default
 * decoder has no type for comes back as an unknown extension holding the raw contents.
 */
package ch.galretra.li.bi.asn.ber;

import static ch.galretra.li.bi.asn.ber.BerBytes.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.model.AsnTypes;
import ch.galretra.li.bi.asn.value.AsnBoolean;
import ch.galretra.li.bi.asn.value.AsnInteger;
import ch.galretra.li.bi.asn.value.AsnObjectIdentifier;
import ch.galretra.li.bi.asn.value.AsnOctetString;
import ch.galretra.li.bi.asn.value.AsnSequence;
import ch.galretra.li.bi.asn.value.AsnUTF8String;
import ch.galretra.li.bi.asn.value.AsnUnknownExtension;
import ch.galretra.li.bi.util.ReadOnlyCollection;

public class AsnBerEncodeDecodeTest
{
    @Test
    public void sequenceIsEncodedAndDecodedBack () throws Exception
    {
        final AsnSequence sequence = new AsnSequence ();
        sequence.getWritableItems ().add ( new AsnInteger ( 300 ) );
        final AsnBoolean flag = new AsnBoolean ();
        flag.setValue ( true );
        sequence.getWritableItems ().add ( flag );
        sequence.getWritableItems ().add ( new AsnOctetString ( new byte[] { 1, 2, 3 } ) );
        sequence.getWritableItems ().add ( new AsnUTF8String ( "abc" ) );
        sequence.getWritableItems ().add ( new AsnObjectIdentifier ( "1.2.840.113549" ) );

        final byte[] encoded = new AsnBerEncoderImpl ().encode ( sequence );
        // 19 means 25 content bytes. INTEGER 300 needs two bytes, 01 2C, and TRUE is FF. The OID
        // packs 1.2 into 2A (40*1+2), then 840 into the base-128 groups 86 48 and 113549 into 86
        // F7 0D.
        assertEquals ( "30 19 02 02 01 2C 01 01 FF 04 03 01 02 03 0C 03 61 62 63 06 06 2A 86 48 86 F7 0D", hex ( encoded ) );

        final AsnSequence decoded = (AsnSequence)BerBytes.decodeOne ( hex ( encoded ) );
        final ReadOnlyCollection<AsnValue> items = decoded.getItems ();
        assertEquals ( 5, items.size () );
        assertEquals ( 300, ( (AsnInteger)items.get ( 0 ) ).getValue ().intValue () );
        assertEquals ( Boolean.TRUE, ( (AsnBoolean)items.get ( 1 ) ).getValue () );
        assertArrayEquals ( new byte[] { 1, 2, 3 }, ( (AsnOctetString)items.get ( 2 ) ).getContent () );
        assertEquals ( "abc", ( (AsnUTF8String)items.get ( 3 ) ).getValue () );
        assertEquals ( "1.2.840.113549", ( (AsnObjectIdentifier)items.get ( 4 ) ).toString () );
    }


    @Test
    public void longLengthsAndHighTagNumbersComeBack () throws Exception
    {
        final AsnOctetString octets = new AsnOctetString ( new byte[300] );
        // Tag number 1000 is above 30, so it needs the high-tag-number form.
        octets.setTag ( AsnTypes.OCTET_STRING.deriveContextTag ( 1000 ) );
        final String encoded = hex ( new AsnBerEncoderImpl ().encode ( octets ) );
        // 9F marks a context-class, primitive, high-tag-number tag, and 87 68 is 1000 in base 128
        // (7*128+104). 82 01 2C is the long length form, two length bytes giving 300.
        assertTrue ( encoded, encoded.startsWith ( "9F 87 68 82 01 2C 00" ) );

        // The default decoder has no type for context tag 1000, so the item comes back as an
        // unknown extension with its 300 raw bytes.
        final AsnUnknownExtension decoded = (AsnUnknownExtension)BerBytes.decodeOne ( encoded );
        assertEquals ( 1000, decoded.getTag ().getTagNumber ().getValueAsInt () );
        assertEquals ( 300, decoded.getUnknownContentEncoding ().length );
    }
}
