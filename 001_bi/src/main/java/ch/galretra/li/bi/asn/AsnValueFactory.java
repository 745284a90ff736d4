/*
 * Lets a decoder obtain a value object for a tag read in a given decoding context.
 */
package ch.galretra.li.bi.asn;

public interface AsnValueFactory {

    public AsnValueBase createValue(AsnDecodingContextInfo contextInfo, AsnTag tag) throws AsnException;
}
