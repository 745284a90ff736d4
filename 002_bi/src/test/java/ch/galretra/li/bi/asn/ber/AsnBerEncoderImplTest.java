package ch.galretra.li.bi.asn.ber;

import static ch.galretra.li.bi.asn.ber.BerBytes.decodeOne;
import static ch.galretra.li.bi.asn.ber.BerBytes.hex;
import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.model.AsnTypes;
import ch.galretra.li.bi.asn.value.AsnBMPString;
import ch.galretra.li.bi.asn.value.AsnChoice;
import ch.galretra.li.bi.asn.value.AsnInteger;
import ch.galretra.li.bi.asn.value.AsnReal;
import ch.galretra.li.bi.asn.value.AsnUniversalString;

public class AsnBerEncoderImplTest
{
    private static String encode ( final AsnValue value ) throws Exception
    {
        return hex ( new AsnBerEncoderImpl ().encode ( value ) );
    }


    @Test
    public void wideStringsAreBigEndianWithoutByteOrderMark () throws Exception
    {
        final AsnBMPString bmp = new AsnBMPString ();
        bmp.setValue ( "AB" );
        assertEquals ( "1E 04 00 41 00 42", encode ( bmp ) );
        assertEquals ( "AB", ( (AsnBMPString)decodeOne ( "1E 04 00 41 00 42" ) ).getValue () );

        final AsnUniversalString universal = new AsnUniversalString ();
        universal.setValue ( "AB" );
        assertEquals ( "1C 08 00 00 00 41 00 00 00 42", encode ( universal ) );
        assertEquals ( "AB", ( (AsnUniversalString)decodeOne ( "1C 08 00 00 00 41 00 00 00 42" ) ).getValue () );
    }


    @Test
    public void choiceIsEncodedAsItsAlternativeUnlessTagged () throws Exception
    {
        final AsnChoice choice = new AsnChoice ();
        choice.getWritableItems ().add ( new AsnInteger ( 5 ) );
        assertEquals ( "02 01 05", encode ( choice ) );

        choice.setTag ( AsnTypes.CHOICE.deriveContextTag ( 1 ) );
        assertEquals ( "A1 03 02 01 05", encode ( choice ) );
    }


    @Test
    public void bigDecimalZeroIsEmptyReal () throws Exception
    {
        assertEquals ( "09 00", encode ( new AsnReal ( new BigDecimal ( "0.00" ) ) ) );
    }
}
