package ch.galretra.li.bi.asn.ber;

/**
 * A <code>AsnBerDecodingAdapter</code> helps you to implement
 * {@linkplain AsnBerDecodingListener BER decoding listeners}.
 * <p>
 * You only need to implement the methods you want to listen to.
 */
public class AsnBerDecodingAdapter implements AsnBerDecodingListener
{
    /**
     * @see AsnBerDecodingListener#tagBegin(AsnBerDecodingContextInfo, AsnBerNode)
     */
    public void tagBegin(AsnBerDecodingContextInfo ctx, AsnBerNode node)
    {
        /* intentionally empty */
    }


            
    /**
     * @see AsnBerDecodingListener#tagValue(AsnBerDecodingContextInfo, AsnBerNode)
     */
    public void tagValue(AsnBerDecodingContextInfo ctx, AsnBerNode node)
    {
        /* intentionally empty */
    }



    /**
     * @see AsnBerDecodingListener#tagEnd(AsnBerDecodingContextInfo, AsnBerNode, Exception)
     */
    public void tagEnd(AsnBerDecodingContextInfo ctx, AsnBerNode node, Exception failReason)
    {
        /* intentionally empty */
    }
}
