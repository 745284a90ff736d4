package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.util.ReadOnlyCollection;

/**
 * Context information for an {@linkplain AsnBerDecoder BER decoding operation}.
 */
public interface AsnBerDecodingContext extends AsnBerDecodingContextInfo
{
    /**
     * Defaults in the implementation: fail fast, skip rest of PDU and truncate child length on;
     * listening to end-of-contents tags off.
     */
    public void setListeningToEndOfContentTags(boolean listenToEndOfContentTags);
    public void setFailFast(boolean failFast);
    public void setSkipRestOfPDUInCaseOfFailure(boolean skipRestOfPDUInCaseOfFailure);
    public void setTruncateChildLength(boolean truncateChildLength);
    /**
     * Truncation only takes effect when fail fast is off.
     */
    public void setDecodeToFloatIfPossible(boolean decodeToFloatIfPossible);

    
    
    /**
     * The decoder reads through this stream; its position is the context's decoding position.
     */
    public AsnBerInputStream getInput();



    /**
     * Pushes a new tag into the decoding context.
     *
     * @param node the child tag which is opened
     */
    public void push(AsnBerNode node);



    /**
     * Removes the most-recently pushed tag from the decoding context.
     */
    public void pop();



    /**
     * Adds a listener.
     *
     * @param listener the listener to add
     */
    public void addDecodingListener(AsnBerDecodingListener listener);



    /**
     * Gets a shieldable collection with the registered listeners.
     *
     * @return a shieldable collection with the registered listeners
     */
    public ReadOnlyCollection<AsnBerDecodingListener> getDecodingListeners();



    /**
     * Removes a previously added listener.
     *
     * @param listener the listener to remove
     */
    public void removeDecodingListener(AsnBerDecodingListener listener);
}
