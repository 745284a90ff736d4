/*
 * Tests how the BER decoder deals with broken and unusual input, using contexts built from hex
 * strings. Failures are asserted by offset and exact message. Several context switches are
 * exercised: fail-fast off with child length truncation, end-of-contents markers kept as values,
 * skipping the rest of a failed PDU so the next one decodes, and a cap on primitive value size. It
 * also checks that an indefinite length ends at 00 00, and that constructed OCTET, BIT and UTF8
 * strings split into segments come back as one value each.
 */
package ch.galretra.li.bi.asn.ber;

import static ch.galretra.li.bi.asn.ber.BerBytes.context;
import static ch.galretra.li.bi.asn.ber.BerBytes.decode;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.value.AsnBitString;
import ch.galretra.li.bi.asn.value.AsnEndOfIndefiniteLengthContent;
import ch.galretra.li.bi.asn.value.AsnInteger;
import ch.galretra.li.bi.asn.value.AsnOctetString;
import ch.galretra.li.bi.asn.value.AsnSequence;
import ch.galretra.li.bi.asn.value.AsnUTF8String;
import ch.galretra.li.bi.util.ReadOnlyCollection;

public class AsnBerDecoderImplTest
{
    private final AsnBerDecoderImpl decoder = new AsnBerDecoderImpl ();


    /**
     * Runs a full decode and returns the AsnBerException it raises; other exceptions propagate. If
     * nothing is thrown, fail ends the test, so the null return only satisfies the compiler.
     */
    private static AsnBerException failure ( final AsnBerDecoderImpl decoder, final AsnBerDecodingContext context ) throws Exception
    {
        try
        {
            decode ( decoder, context );
        }
        catch ( final AsnBerException berException )
        {
            return berException;
        }
        fail ( "no AsnBerException" );
        return null;
    }


    @Test
    public void childLongerThanParentFailsFastOrIsTruncated () throws Exception
    {
        // The SEQUENCE claims 3 content bytes, ending at offset 5, but its INTEGER claims 2 bytes
        // from offset 4, which would need bytes up to offset 6. The error is reported at 4, where
        // those contents start.
        final AsnBerException berException = failure ( decoder, context ( decoder, "30 03 02 02 01" ) );
        assertEquals ( 4, berException.getOffset () );
        assertTrue ( berException.getMessage (), berException.getMessage ().startsWith ( "inconsistent length: primitive child contents would exceed" ) );

        final AsnBerDecodingContext lenient = context ( decoder, "30 03 02 02 01" );
        lenient.setFailFast ( false );
        // With fail-fast off and truncation on, the child length is cut to the one byte left, so
        // the INTEGER decodes as 1.
        lenient.setTruncateChildLength ( true );
        final AsnSequence sequence = (AsnSequence)decode ( decoder, lenient ).get ( 0 );
        assertEquals ( 1, ( (AsnInteger)sequence.getItems ().get ( 0 ) ).getValue ().intValue () );
    }


    @Test
    public void indefiniteLengthEndsAtEndOfContents () throws Exception
    {
        // 30 80 opens an indefinite-length SEQUENCE: 02 01 05 is its INTEGER and 00 00 closes it,
        // so by default the INTEGER is the only child.
        final AsnSequence sequence = (AsnSequence)decode ( decoder, context ( decoder, "30 80 02 01 05 00 00" ) ).get ( 0 );
        assertEquals ( 1, sequence.size () );
        assertEquals ( 5, ( (AsnInteger)sequence.getItems ().get ( 0 ) ).getValue ().intValue () );

        final AsnBerDecodingContext listening = context ( decoder, "30 80 02 01 05 00 00" );
        // With this switch on, the end-of-contents pair is kept as a second child.
        listening.setListeningToEndOfContentTags ( true );
        final AsnSequence withMarker = (AsnSequence)decode ( decoder, listening ).get ( 0 );
        assertEquals ( 2, withMarker.size () );
        assertTrue ( withMarker.getItems ().get ( 1 ) instanceof AsnEndOfIndefiniteLengthContent );
    }


    @Test
    public void badInputFailsWithItsOffset () throws Exception
    {
        // The OCTET STRING claims 5 bytes, but only 2 follow the header; offset 4 is the end of
        // the input.
        final AsnBerException truncated = failure ( decoder, context ( decoder, "04 05 01 02" ) );
        assertEquals ( 4, truncated.getOffset () );
        assertEquals ( "inconsistent length: attempted to read 5 bytes, but reached end of stream after 2 bytes", truncated.getMessage () );

        // 80 is the indefinite-length byte, which is refused for a primitive INTEGER; the offset 2
        // is just past that length byte.
        final AsnBerException indefinitePrimitive = failure ( decoder, context ( decoder, "02 80 01 00 00" ) );
        assertEquals ( 2, indefinitePrimitive.getOffset () );
        assertEquals ( "primitive values cannot be encoded with an indefinite length", indefinitePrimitive.getMessage () );

        // 22 is UNIVERSAL 2 with the constructed bit 0x20 set. It is refused at offset 0, the
        // tag's own position.
        final AsnBerException constructedInteger = failure ( decoder, context ( decoder, "22 00" ) );
        assertEquals ( 0, constructedInteger.getOffset () );
        assertEquals ( "invalid tag 'Universal-2(0x2)-Constructed' for value '[null]': tag 'Universal-2(0x2)-Constructed'"
                       + " is not compatible for type 'INTEGER' (may not be constructed)", constructedInteger.getMessage () );

        final AsnBerDecodingContext limited = context ( decoder, "04 03 01 02 03" );
        // Caps primitive contents at 2 bytes, so the 3-byte OCTET STRING fails.
        limited.getInput ().setMaximumPrimitiveValueSize ( 2 );
        assertEquals ( "primitive value too large: 0x3 (3)", failure ( decoder, limited ).getMessage () );
    }


    @Test
    public void skippingTheFailedPDUResumesWithTheNext () throws Exception
    {
        // The first PDU is a SEQUENCE of 4 bytes whose INTEGER claims 3 bytes while only 2 remain.
        // The second PDU, 02 01 07, starts at offset 6, right after those 4 bytes.
        final AsnBerDecodingContext context = context ( decoder, "30 04 02 03 01 02 02 01 07" );
        final AsnBerStructureBuilder builder = new AsnBerStructureBuilder ();
        context.addDecodingListener ( builder );
        context.setSkipRestOfPDUInCaseOfFailure ( true );
        try
        {
            decoder.readNextPDU ( context );
            fail ( "first PDU decoded" );
        }
        catch ( final AsnBerException berException )
        {
            assertEquals ( 4, berException.getOffset () );
        }
        assertTrue ( decoder.hasMoreDataAvailable ( context ) );
        decoder.readNextPDU ( context );
        // The 7 sits at index 1, so the builder kept an entry at index 0 for the failed first PDU.
        assertEquals ( 7, ( (AsnInteger)builder.getDecodedPDUs ().get ( 1 ) ).getValue ().intValue () );
    }


    @Test
    public void constructedStringsAreJoinedAcrossPDUs () throws Exception
    {
        // Holds three PDUs. The first is an indefinite-length OCTET STRING in segments 01 02 and
        // 03. The second is a BIT STRING whose segments hold 00 A0 and 04 0F F0. The third is a
        // UTF8String in segments "ab" and "c".
        final ReadOnlyCollection<AsnValue> pdus = decode ( decoder,
            context ( decoder, "24 80 04 02 01 02 04 01 03 00 00  23 09 03 02 00 A0 03 03 04 0F F0  2C 07 0C 02 61 62 0C 01 63" ) );
        assertEquals ( 3, pdus.size () );
        assertArrayEquals ( new byte[] { 1, 2, 3 }, ( (AsnOctetString)pdus.get ( 0 ) ).getContent () );
        final AsnBitString bits = (AsnBitString)pdus.get ( 1 );
        // The first segment gives 8 bits with 0 unused; the second gives 16 bits minus 4 unused,
        // which is 12. Together they make 20.
        assertEquals ( 20, bits.getBitCount () );
        assertArrayEquals ( new byte[] { (byte)0xA0, 0x0F, (byte)0xF0 }, bits.getBits () );
        assertEquals ( "abc", ( (AsnUTF8String)pdus.get ( 2 ) ).getValue () );
    }
}
