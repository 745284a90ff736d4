package ch.galretra.li.bi.asn.ber;

/**
 * An <code>AsnBerDecodingListener</code> gets notified of events occurring during
 * decoding operations.
 */
public interface AsnBerDecodingListener
{
    /**
     * Called when a new tag begins to be read.
     *
     * @param ctx the decoding context
     * @param node the tag that was read
     */
    public void tagBegin(AsnBerDecodingContextInfo ctx, AsnBerNode node);



    /**
     * Called when a value was read and decoded.
     *
     * This method is called after {@link #tagBegin(AsnBerDecodingContextInfo, AsnBerNode)}
     * and before {@link #tagEnd(AsnBerDecodingContextInfo, AsnBerNode, Exception)}
     * if the tag has a primitive value.
     * 
     * @param ctx the decoding context
     * @param node the tag for which a value was decoded
     */
    public void tagValue(AsnBerDecodingContextInfo ctx, AsnBerNode node);



    /**
     * Called when a tag was ended.
     *
     * @param ctx the decoding context
     * @param node the tag that was read
     * @param failReason if reading and decoding from the data source failed
     */
    public void tagEnd(AsnBerDecodingContextInfo ctx, AsnBerNode node, Exception failReason);
}
