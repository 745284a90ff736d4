package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.asn.AsnException;
import ch.galretra.li.bi.asn.AsnValue;

/**
 * ASN.1 BER encoder.
 */
public interface AsnBerEncoder
{
    /**
     * Encodes a value.
     * 
     * @param value
     *            the value to encode
     * @return the encoded value
     * @throws AsnException an error has happened during the encoding
     */
    byte[] encode ( AsnValue value ) throws AsnException;
}
