package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.asn.AsnTag;

/**
 * This interface defines an API to access the properties of BER nodes.
 *
 * @see AsnBerDecoder
 * @see AsnBerDecodingListener
 */
public interface AsnBerNodeInfo
{
    /**
     * @return the offset in bytes from the beginning of encoded data where this node's tag begins
     */
    long getOffset ();


    /**
     * @return the ASN.1 tag of this node
     */
    AsnTag getTag ();


    /**
     * @return the ASN.1 BER length value
     * @see AsnBerTagLength
     */
    AsnBerTagLength getLength ();


    /**
     * @return the offset in bytes from the beginning of encoded data where this node's data begins
     */
    long getDataOffset ();
}
