/*
 * Tests the text the decoding tracer writes for each decoded item. Each case runs one readNextPDU
 * with the tracer as the only listener and reads its captured output as UTF-8. One run turns off
 * the offset, class and length lines and uses an indent of 4, so the whole layout of a nested
 * SEQUENCE can be compared; another keeps all details and checks single lines. The failure test
 * checks that each open constructed item is closed with a FAILED marker, and that the exception
 * message still reaches the caller.
 */
package ch.galretra.li.bi.asn.ber;

import static ch.galretra.li.bi.asn.ber.BerBytes.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class AsnBerDecodingTracerTest
{
    /**
     * When decoding throws, the output so far is returned with the message appended after "thrown:
     * ", so one string shows both.
     */
    private static String trace ( final String hexBytes, final boolean allDetails ) throws Exception
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream ();
        final AsnBerDecodingTracer tracer = new AsnBerDecodingTracer ( out );
        if ( !allDetails )
        {
            tracer.setShowOffset ( false );
            tracer.setShowClass ( false );
            tracer.setShowLength ( false );
            tracer.setIndentDepth ( 4 );
        }
        final AsnBerDecoderImpl decoder = new AsnBerDecoderImpl ();
        final AsnBerDecodingContext context = context ( decoder, hexBytes );
        context.addDecodingListener ( tracer );
        try
        {
            decoder.readNextPDU ( context );
        }
        catch ( final AsnBerException berException )
        {
            return out.toString ( "UTF-8" ) + "thrown: " + berException.getMessage ();
        }
        return out.toString ( "UTF-8" );
    }


    @Test
    public void nestedSequenceIsTracedWithBraces () throws Exception
    {
        final String n = System.lineSeparator ();
        // Every item gets ctx, tag, typ and nam lines, and a constructed item wraps its children
        // in braces one indent deeper. ctx lists the tag numbers of the enclosing items, for
        // example 16.16 for the INTEGER inside two SEQUENCEs. The PDU itself shows "- (PDU)" and
        // the name [ROOT].
        assertEquals ( "ctx: - (PDU)" + n + "tag: Universal-16(0x10)-Constructed" + n + "typ: SEQUENCE" + n + "nam: [ROOT]" + n + "{" + n
                       + "    ctx: 16" + n + "    tag: Universal-16(0x10)-Constructed" + n + "    typ: SEQUENCE" + n + "    nam: [1]" + n + "    {" + n
                       + "        ctx: 16.16" + n + "        tag: Universal-2(0x2)-Primitive" + n + "        typ: INTEGER" + n + "        nam: [1]" + n
                       + "        val: 5" + n + "    }" + n + "}" + n,
                       trace ( "30 05 30 03 02 01 05", false ) );

        // With all details on, output starts with the offset in decimal and hex, and the class and
        // definite length lines come before val.
        final String details = trace ( "02 01 05", true );
        assertTrue ( details, details.startsWith ( "off: 0 (0x0)" + n ) );
        assertTrue ( details, details.contains ( "cls: ch.galretra.li.bi.asn.value.AsnInteger" + n + "len: definite:1(0x1)" + n + "val: 5" + n ) );
    }


    @Test
    public void failedNestedDecodeIsMarked () throws Exception
    {
        final String n = System.lineSeparator ();
        // The inner SEQUENCE claims 4 bytes, ending at 8. Its INTEGER claims 3 bytes from offset
        // 6, up to 9, so the inner item fails first and then the outer one.
        final String traced = trace ( "30 06 30 04 02 03 01 02", false );
        final String message = "inconsistent length: primitive child contents would exceed the maximum length allowed by the parent: "
                               + "3 bytes need still to be read, but only 2 bytes are left for this item (would read up to 9 while the parent ends at 8)";
        // The inner closing brace carries the message after FAILED, while the outer brace carries
        // only the marker.
        assertTrue ( traced, traced.endsWith ( "    }### FAILED: " + message + n + "}### FAILED" + n + "thrown: " + message ) );
    }
}
