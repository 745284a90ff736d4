/*
 * Parses hex from the command line into bytes, or builds a SEQUENCE of an INTEGER, a UTF8String,
 * an OBJECT IDENTIFIER and a SET holding one BOOLEAN, and BER-encodes it. Either way the bytes
 * then go through one decoding loop. The decoding context gets two listeners, a tracer writing to
 * standard output and a structure builder, and readNextPDU is called while hasMoreDataAvailable
 * reports data. After the loop, the PDUs the builder collected are printed. A decoding failure
 * prints its offset and message and exits with status 1, so the PDU list is printed only when all
 * input decoded.
 */
import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.ber.AsnBerDecoderImpl;
import ch.galretra.li.bi.asn.ber.AsnBerDecodingContext;
import ch.galretra.li.bi.asn.ber.AsnBerDecodingTracer;
import ch.galretra.li.bi.asn.ber.AsnBerEncoderImpl;
import ch.galretra.li.bi.asn.ber.AsnBerException;
import ch.galretra.li.bi.asn.ber.AsnBerStructureBuilder;
import ch.galretra.li.bi.asn.value.AsnBoolean;
import ch.galretra.li.bi.asn.value.AsnInteger;
import ch.galretra.li.bi.asn.value.AsnObjectIdentifier;
import ch.galretra.li.bi.asn.value.AsnSequence;
import ch.galretra.li.bi.asn.value.AsnSet;
import ch.galretra.li.bi.asn.value.AsnUTF8String;

import java.io.ByteArrayInputStream;

/**
 * The library's short example: decodes BER given as hex (spaces allowed), or encodes a small
 * SEQUENCE and decodes it back; the decoding is traced and each decoded PDU is printed.
 * <p>
 * Run after <code>mvn -B package</code>: <code>java -cp target/classes example/BerExample.java [hex]</code>
 */
public class BerExample
{
    public static void main ( final String[] args ) throws Exception
    {
        final byte[] ber;
        if ( args.length > 0 )
        {
            // All arguments are joined with no separator, so hex split over several arguments,
            // such as 02 01 05, reads as 020105.
            ber = fromHex ( String.join ( "", args ) );
        }
        else
        {
            final AsnSequence sequence = new AsnSequence ();
            sequence.getWritableItems ().add ( new AsnInteger ( 300 ) );
            sequence.getWritableItems ().add ( new AsnUTF8String ( "abc" ) );
            sequence.getWritableItems ().add ( new AsnObjectIdentifier ( "1.2.840.113549" ) );
            final AsnSet set = new AsnSet ();
            final AsnBoolean flag = new AsnBoolean ();
            flag.setValue ( true );
            set.getWritableItems ().add ( flag );
            sequence.getWritableItems ().add ( set );

            ber = new AsnBerEncoderImpl ().encode ( sequence );
            System.out.println ( "encoded: " + toHex ( ber ) );
        }

        final AsnBerDecoderImpl decoder = new AsnBerDecoderImpl ();
        final AsnBerDecodingContext context = decoder.createContext ( new ByteArrayInputStream ( ber ) );
        final AsnBerStructureBuilder builder = new AsnBerStructureBuilder ();
        // Both listeners are registered before the first readNextPDU, so each sees the events from
        // the first PDU on.
        context.addDecodingListener ( new AsnBerDecodingTracer ( System.out ) );
        context.addDecodingListener ( builder );
        try
        {
            while ( decoder.hasMoreDataAvailable ( context ) )
            {
                decoder.readNextPDU ( context );
            }
        }
        catch ( final AsnBerException berException )
        {
            System.out.println ( "decoding failed at offset " + berException.getOffset () + ": " + berException.getMessage () );
            System.exit ( 1 );
        }

        for ( final AsnValue pdu : builder.getDecodedPDUs () )
        {
            System.out.println ( "PDU " + pdu.getType () + ": " + pdu );
        }
    }


    /**
     * Removes only spaces, then reads two hex digits per byte. An odd digit count drops the last
     * digit because the length is halved and rounded down, and a non-hex pair makes
     * Integer.parseInt throw NumberFormatException. Example: FF parses to 255, and the cast keeps
     * the low 8 bits, giving -1.
     */
    private static byte[] fromHex ( final String hex )
    {
        final String digits = hex.replace ( " ", "" );
        final byte[] bytes = new byte[digits.length () / 2];
        for ( int i = 0; i < bytes.length; i++ )
        {
            bytes[i] = (byte)Integer.parseInt ( digits.substring ( 2 * i, 2 * i + 2 ), 16 );
        }
        return bytes;
    }


    /**
     * Writes each byte as two uppercase hex digits, with a space before every byte but the first.
     * %02X prints a negative byte in its unsigned form, for example -1 as FF. An empty array gives
     * an empty string.
     */
    private static String toHex ( final byte[] bytes )
    {
        final StringBuilder hex = new StringBuilder ();
        for ( final byte b : bytes )
        {
            hex.append ( hex.length () > 0 ? " " : "" ).append ( String.format ( "%02X", b ) );
        }
        return hex.toString ();
    }
}
