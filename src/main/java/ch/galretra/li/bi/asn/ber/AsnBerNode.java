package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.asn.AsnValue;

/**
 * This interface defines an API to access the properties of BER nodes.
 * 
 * @see AsnBerDecoder
 * @see AsnBerDecodingListener
 */
public interface AsnBerNode
extends AsnBerNodeInfo
{
    /**
     * @return the value decoded from this node
     */
    AsnValue getValue ();
}
