package ch.galretra.li.bi.asn.ber;

import java.io.ByteArrayInputStream;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.util.ReadOnlyCollection;

/**
 * Test helper: hex strings to bytes and back, and a decode as a caller joins the decoder and the structure builder.
 */
public final class BerBytes
{
    public static byte[] hex ( final String text )
    {
        // Spaces are dropped; an odd last digit is ignored, because the length division rounds
        // down.
        final String digits = text.replace ( " ", "" );
        final byte[] bytes = new byte[digits.length () / 2];
        for ( int i = 0; i < bytes.length; i++ )
        {
            // Values above 0x7F wrap to negative bytes; a non-hex pair throws
            // NumberFormatException.
            bytes[i] = (byte)Integer.parseInt ( digits.substring ( 2 * i, 2 * i + 2 ), 16 );
        }
        return bytes;
    }


    public static String hex ( final byte[] bytes )
    {
        final StringBuilder text = new StringBuilder ();
        for ( final byte b : bytes )
        {
            // %X prints a negative byte as its unsigned value, so -1 becomes FF.
            text.append ( text.length () > 0 ? " " : "" ).append ( String.format ( "%02X", b ) );
        }
        return text.toString ();
    }


    public static AsnBerDecodingContext context ( final AsnBerDecoderImpl decoder, final String hexBytes )
    {
        return decoder.createContext ( new ByteArrayInputStream ( hex ( hexBytes ) ) );
    }


    /** Decodes all PDUs of the given bytes and hands back the values the structure builder made. */
    public static ReadOnlyCollection<AsnValue> decode ( final AsnBerDecoderImpl decoder, final AsnBerDecodingContext context ) throws Exception
    {
        final AsnBerStructureBuilder builder = new AsnBerStructureBuilder ();
        context.addDecodingListener ( builder );
        // Reads PDU after PDU until the input ends; the builder keeps them in order.
        while ( decoder.hasMoreDataAvailable ( context ) )
        {
            decoder.readNextPDU ( context );
        }
        return builder.getDecodedPDUs ();
    }


    public static AsnValue decodeOne ( final String hexBytes ) throws Exception
    {
        final AsnBerDecoderImpl decoder = new AsnBerDecoderImpl ();
        return decode ( decoder, context ( decoder, hexBytes ) ).get ( 0 );
    }


    private BerBytes ()
    {
    }
}
