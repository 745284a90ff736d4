package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.model.AsnSyntax;
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.ReadOnlyCollection;
import ch.galretra.li.bi.util.ReadOnlyStack;
import ch.galretra.li.bi.util.ShieldableArrayList;
import ch.galretra.li.bi.util.ShieldableStack;

/**
 * Context information for an {@linkplain AsnBerDecoder decoding operation}.
 */
public final class AsnBerDecodingContextImpl implements AsnBerDecodingContext
{
    public AsnBerDecodingContextImpl(final AsnSyntax syntax, final AsnBerInputStream input)
    {
        this.syntax = ArgumentTool.nonNullArgument(syntax);
        this.input = ArgumentTool.nonNullArgument(input);
    }
    
    
    
    /**
     * @see AsnBerDecodingContext#getSyntax()
     */
    public final AsnSyntax getSyntax()
    {
        return syntax;
    }



    /**
     * @see AsnBerDecodingContextInfo#isListeningToEndOfContentTags()
     */
    public final boolean isListeningToEndOfContentTags()
    {
        return listenToEndOfContentTags;
    }



    /**
     * @see AsnBerDecodingContext#setListeningToEndOfContentTags(boolean)
     */
    public final void setListeningToEndOfContentTags(boolean listenToEndOfContentTags)
    {
        this.listenToEndOfContentTags = listenToEndOfContentTags;
    }



    /**
     * @see AsnBerDecodingContextInfo#isFailFast()
     */
    public final boolean isFailFast()
    {
        return failFast;
    }



    /**
     * @see AsnBerDecodingContext#setFailFast(boolean)
     */
    public final void setFailFast(boolean failFast)
    {
        this.failFast = failFast;
    }



    /**
     * @see AsnBerDecodingContextInfo#isSkipRestOfPDUInCaseOfFailure()
     */
    public final boolean isSkipRestOfPDUInCaseOfFailure()
    {
        return skipRestOfPDUInCaseOfFailure;
    }



    /**
     * @see AsnBerDecodingContext#setSkipRestOfPDUInCaseOfFailure(boolean)
     */
    public final void setSkipRestOfPDUInCaseOfFailure(boolean skipRestOfPDUInCaseOfFailure)
    {
        this.skipRestOfPDUInCaseOfFailure = skipRestOfPDUInCaseOfFailure;
    }



    /**
     * @see AsnBerDecodingContextInfo#isTruncateChildLength()
     */
    public final boolean isTruncateChildLength()
    {
        return truncateChildLength;
    }



    /**
     * @see AsnBerDecodingContext#setTruncateChildLength(boolean)
     */
    public final void setTruncateChildLength(boolean truncateChildLength)
    {
        this.truncateChildLength = truncateChildLength;
    }

    
    
    /**
     * @see AsnBerDecodingContextInfo#isDecodeToFloatIfPossible()
     */
    public final boolean isDecodeToFloatIfPossible()
    {
        // The flag lives on the input stream, which performs value decoding; the context only
        // forwards it.
        return input.isDecodeToFloatIfPossible();
    }


    
    /**
     * @see AsnBerDecodingContext#setDecodeToFloatIfPossible(boolean)
     */
    public final void setDecodeToFloatIfPossible(boolean decodeToFloatIfPossible)
    {
        input.setDecodeToFloatIfPossible(decodeToFloatIfPossible);
    }
    

    
    /**
     * @see AsnBerDecodingContextInfo#getCurrentDecodingPosition()
     */
    public final long getCurrentDecodingPosition()
    {
        return input.getCurrentPosition();
    }



    /**
     * @see AsnBerDecodingContext#getInput()
     */
    public final AsnBerInputStream getInput()
    {
        return input;
    }



    /**
     * @see AsnBerDecodingContext#isPDU()
     */
    public final boolean isPDU()
    {
        // True at top level, when no constructed tag is open.
        return true == openTags.isEmpty();
    }



    /**
     * @see AsnBerDecodingContext#getLastPDUInfo()
     */
    public final AsnBerNodeInfo getLastPDUInfo()
    {
        return lastPDU;
    }


    
    /**
     * @see AsnBerDecodingContext#getOpenTags()
     */
    public final ReadOnlyStack<AsnTag> getOpenTags()
    {
        return openTags;
    }



    /**
     * @see AsnBerDecodingContext#getOpenTagNodes()
     */
    public final ReadOnlyStack<AsnBerNode> getOpenTagNodes()
    {
        return openTagNodes;
    }



    /**
     * @see AsnBerDecodingContext#getContextDescriptor()
     */
    public final String getContextDescriptor()
    {
        // Built lazily; push and pop clear the cache so it is rebuilt on the next call.
        if(null == this.contextDescriptorCache)
        {
            this.contextDescriptorCache = contextDescriptorBuffer.toString();
        }

        return this.contextDescriptorCache;
    }



    /**
     * @see AsnBerDecodingContext#push(AsnBerNode)
     */
    public final void push(final AsnBerNode node)
    {
        // Only a node pushed at depth zero becomes the last PDU; it stays set after pop so the
        // rest of the PDU can be skipped after a failure.
        if(0 == openTagNodes.size())
        {
            this.lastPDU = node;
        }
        
        // openTags and openTagNodes are pushed and popped together and must keep the same depth.
        openTags.push(node.getTag());
        openTagNodes.push(node);

        if(contextDescriptorBuffer.length() > 0)
        {
            contextDescriptorBuffer.append(AsnBerDecodingContextImpl.contextSeparator);
        }
        // Descriptor is the dot-joined tag numbers of open nodes, e.g. "1.3.0"; the tag class is
        // not included.
        contextDescriptorBuffer.append(node.getTag().getTagNumber());
        contextDescriptorCache = null;
    }



    /**
     * @see AsnBerDecodingContext#pop()
     */
    public final void pop()
    {
        // Removes the last separator and number: "1.3.0" becomes "1.3".
        final int dotPos = contextDescriptorBuffer.lastIndexOf(AsnBerDecodingContextImpl.contextSeparator);
        // With a single entry there is no separator (-1), so the whole buffer is cleared: "1"
        // becomes "".
        contextDescriptorBuffer.delete(dotPos > 0 ? dotPos : 0, contextDescriptorBuffer.length());
        contextDescriptorCache = null;

        openTags.pop();
        openTagNodes.pop();
    }



    /**
     * @see AsnBerDecodingContext#addDecodingListener(AsnBerDecodingListener)
     */
    public final synchronized void addDecodingListener(final AsnBerDecodingListener listener)
    {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // event.
        if(null != listener)
        {
            if(false == listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }



    /**
     * @see AsnBerDecodingContext#getDecodingListeners()
     */
    public final ReadOnlyCollection<AsnBerDecodingListener> getDecodingListeners()
    {
        return listeners;
    }



    /**
     * @see AsnBerDecodingContext#removeDecodingListener(AsnBerDecodingListener)
     */
    public final synchronized void removeDecodingListener(AsnBerDecodingListener listener)
    {
        if(null != listener)
        {
            // Removing a listener that was never added does nothing.
            if(true == listeners.contains(listener))
            {
                listeners.remove(listener);
            }
        }
    }



    
    /**
     * The separator used to delimit the different tags within a decoding context descriptor.
     */
    private static final String contextSeparator = ".";



    /**
     * The syntax used for decoding.
     */
    private final AsnSyntax syntax;
    
    /**
     * The underlying data source to read the data from.
     */
    private final AsnBerInputStream input;


    /**
     * Marks that the listeners up stream are interested in processing the end-of-contents
     * markers of indefinite length contents (they are not discarded but reported to all listeners).
     */
    private boolean listenToEndOfContentTags;



    /**
     * Marks that the decoding operation should be aborted as soon as an error is detected.
     */
    private boolean failFast = true;



    /**
     * Marks that the rest of the current PDU should be skipped when decoding fails,
     * so that decoding can resume with the next PDU.
     */
    private boolean skipRestOfPDUInCaseOfFailure = true;
    
    
    
    /**
     * If this flag is set, then the decoder truncates child length information
     * in case of inconsistent length values (where the data of a child requires more bytes
     * than the parent allows).
     *
     * If this flag is not set, then the decoder keeps the length the child claims.
     * Only relevant if fail fast is disabled.
     */
    private boolean truncateChildLength = true;



    /**
     * Information about the last PDU.
     */
    private AsnBerNodeInfo lastPDU;


    
    /**
     * A stack with the currently open tags.
     */
    private final ShieldableStack<AsnTag> openTags = new ShieldableStack<AsnTag>();
    
    
    
    /**
     * A stack with the currently open tag nodes.
     */
    private final ShieldableStack<AsnBerNode> openTagNodes = new ShieldableStack<>();


    
    /**
     * The currently registered listeners.
     */
    private final ShieldableArrayList<AsnBerDecodingListener> listeners = new ShieldableArrayList<AsnBerDecodingListener>();


    
    /**
     * A buffer with the path descriptor.
     */
    private final StringBuffer contextDescriptorBuffer = new StringBuffer();



    /**
     * A cache of the {@link #getContextDescriptor()} representation.
     */
    private String contextDescriptorCache;
}
