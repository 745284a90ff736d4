package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.asn.AsnException;
import ch.galretra.li.bi.asn.AsnInternalException;
import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.AsnTags;
import ch.galretra.li.bi.asn.AsnValueBase;
import ch.galretra.li.bi.asn.AsnValueFactory;
import ch.galretra.li.bi.asn.AsnValueFactoryBase;
import ch.galretra.li.bi.asn.model.AsnSyntax;
import ch.galretra.li.bi.asn.model.AsnSyntaxes;
import ch.galretra.li.bi.asn.value.AsnSimpleValueBase;
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.Log;
import ch.galretra.li.bi.util.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * Default implementation of {@link AsnBerDecoder}.
 */
public final class AsnBerDecoderImpl implements AsnBerDecoder
{
    /**
     * Creates a new decoder with the {@linkplain AsnSyntaxes#GENERIC generic syntax} which creates
     * its values using a {@link AsnValueFactoryBase}.
     */
    public AsnBerDecoderImpl()
    {
        this(AsnSyntaxes.GENERIC, new AsnValueFactoryBase());
    }



    /**
     * Creates a new decoder with the
     * {@linkplain AsnSyntaxes#GENERIC generic syntax}
     * using the specified value creation factory to create new values.
     *
     * @param valueFactory the factory to use for value creation
     */
    public AsnBerDecoderImpl(final AsnValueFactory valueFactory)
    {
        this(AsnSyntaxes.GENERIC, valueFactory);
    }



    /**
     * Creates a new decoder with the specified syntax which creates
     * its values using the specified value factory.
     *
     * @param syntax the syntax to use
     * @param valueFactory the value factory to use
     */
    public AsnBerDecoderImpl(final AsnSyntax syntax, final AsnValueFactory valueFactory)
    {
        this.syntax = ArgumentTool.nonNullArgument(syntax);
        this.valueFactory = ArgumentTool.nonNullArgument(valueFactory);
    }



    /**
     * @see AsnBerDecoder#getSyntax()
     */
    public final AsnSyntax getSyntax()
    {
        return syntax;
    }



    /**
     * @see AsnBerDecoder#getValueFactory()
     */
    public final AsnValueFactory getValueFactory()
    {
        return valueFactory;
    }



    /**
     * @see AsnBerDecoder#createContext(InputStream)
     */
    public final AsnBerDecodingContext createContext(final InputStream berInput)
    {
        // Each context gets its own AsnBerInputStream wrapper, so position counting and the float
        // flag belong to that context.
        return new AsnBerDecodingContextImpl(this.syntax, new AsnBerInputStream(berInput));
    }



    /**
     * @see AsnBerDecoder#hasMoreDataAvailable(AsnBerDecodingContext)
     */
    public final boolean hasMoreDataAvailable(final AsnBerDecodingContext ctx) throws IOException
    {
        return ctx.getInput().hasMoreDataAvailable();
    }



    /**
     * @see AsnBerDecoder#readNextPDU(AsnBerDecodingContext)
     */
    public final void readNextPDU(final AsnBerDecodingContext ctx) throws AsnException, IOException
    {
        // Every throwable kind is caught so that the rest of the PDU can be skipped before
        // rethrowing; afterwards the stream stands at the next PDU when skipping is enabled.
        try
        {
            // A maximum read position of 0 means no parent limit; a top-level PDU is bounded only
            // by its own length.
            readTag(ctx.getInput(), ctx, 0, false);
        }
        catch(final AsnException asnException)
        {
            // If skipping itself throws, that exception replaces the original one.
            skipRestOfPDU(ctx);
            throw asnException;
        }
        catch(final IOException ioException)
        {
            skipRestOfPDU(ctx);
            throw ioException;
        }
        catch(final RuntimeException runtimeException)
        {
            skipRestOfPDU(ctx);
            throw runtimeException;
        }
        catch(final Error error)
        {
            skipRestOfPDU(ctx);
            throw error;
        }
    }



    /**
     * Skips the rest of the current PDU (if <code>decodingContext</code>.{@linkplain AsnBerDecodingContext#isSkipRestOfPDUInCaseOfFailure()} has been enabled).
     *
     * @param decodingContext the decoding context
     *
     * @throws AsnException if an error occurred
     * @throws IOException if an error occurred
     */
    private void skipRestOfPDU(final AsnBerDecodingContext decodingContext) throws AsnException, IOException
    {
        if(true == decodingContext.isSkipRestOfPDUInCaseOfFailure())
        {
            // Only constructed nodes pushed at depth zero are recorded as last PDU (see the
            // context's push).
            final AsnBerNodeInfo pduInfo = decodingContext.getLastPDUInfo();
            if(null != pduInfo)
            {
                final AsnBerInputStream berInput = decodingContext.getInput();
                
                final long pos = berInput.getCurrentPosition();
                // End of PDU is the contents offset plus the declared length; e.g. data offset 2
                // and length 10 put the next PDU at offset 12.
                final long endOfPDU = pduInfo.getDataOffset() + pduInfo.getLength().getTagLength().longValue();

                // Nothing is skipped when reading already passed the declared end.
                if(endOfPDU > berInput.getCurrentPosition())
                {
                    final long skip = endOfPDU - pos;
                    if(true == log.isDebugEnabled())
                    {
                        log.debug("skipping " + skip + " bytes after pos " + pos + " (pdu started at offset " + pduInfo.getOffset() +
                                    " and reports a length of " + pduInfo.getLength() + " bytes) -> next pdu starts at offset " + (pos + skip));
                    }
                    berInput.skipData(skip);
                }
            }
        }
    }



    /**
     * Reads the next tag.
     *
     * @param berInput the data input stream
     * @param maxReadPosition the maximum position at which reading this tag may end (relevant only for child tags)
     * @param expectEndOfContentsMarker <code>true</code> if a end-of-contents marker is expected at this location
     *
     * @return <code>true</code> if an end-of-contents marker was read, <code>false</code> if a regular tag was read
     *
     * @throws IOException if an I/O error occurred
     * @throws AsnException if an error occurred
     */
    private boolean readTag(final AsnBerInputStream berInput, final AsnBerDecodingContext ctx, final long maxReadPosition, final boolean expectEndOfContentsMarker)
            throws IOException, AsnException
    {
        // 0 means no enclosing definite-length parent, so header and contents are not checked
        // against a limit.
        final boolean checkTagLen = (maxReadPosition > 0);

        final long pos = berInput.getCurrentPosition();
        final AsnTag tag = berInput.readNextTag();
        final AsnBerTagLength len = berInput.readTagLength();
        // curPos is the first contents octet, just after the identifier and length octets.
        final long curPos = berInput.getCurrentPosition();

        if(true == checkTagLen)
        {
            // Identifier and length octets alone already run past the parent's end.
            if(curPos > maxReadPosition)
            {
                throw new AsnBerException(curPos,
                                          "inconsistent length: child tag and length already exceeded the maximum length allowed by the parent by " +
                                          (curPos - maxReadPosition) + " bytes (reached offset " + curPos + " while the parents content ends at " + maxReadPosition + ')');
            }
        }

        // The value exists before any listener call, so tagBegin already sees the node with its
        // value.
        final AsnValueBase value = this.valueFactory.createValue(ctx, tag);

        /* set tag before any further processing to allow the value to do some tag specific initialization */
        try
        {
            value.setTag(tag);
        }
        catch(final IllegalArgumentException illegalArgumentException)
        {
            throw new AsnBerException(pos, "invalid tag '" + tag + "' for value '" + value + "': " + illegalArgumentException.getMessage());
        }

        final AsnBerNodeImpl node = new AsnBerNodeImpl(pos, tag, len, curPos, value);
        
        /* handle end-of-contents marker of an indefinite length parent */
        if(true == expectEndOfContentsMarker)
        {
            // Checked only when the parent has indefinite length; elsewhere the same tag and
            // length are decoded as a regular value.
            if((true == len.equals(END_OF_INDEFINITE_LENGTH_CONTENTS_TAG_LENGTH))
               && (true == tag.equals(AsnTags.END_OF_INDEFINITE_LENGTH_CONTENT)))
            {
                if(true == ctx.isListeningToEndOfContentTags())
                {
                    /* let listener process the end-of-contents marker as a regular tag (same listener calls for begin, not value, and end) */
                    for(AsnBerDecodingListener listener : ctx.getDecodingListeners())
                    {
                        listener.tagBegin(ctx, node);
                    }
                    for(AsnBerDecodingListener listener : ctx.getDecodingListeners())
                    {
                        listener.tagEnd(ctx, node, /* failReason */ null);
                    }

                    // true ends the caller's loop over the children of the indefinite-length
                    // parent.
                    return true;
                }
                else
                {
                    /* do not let listeners process the end-of-contents marker */
                    return(true);
                }
            }
        }

        // tagBegin runs before the node is pushed, so the context does not yet list this node as
        // open.
        for(AsnBerDecodingListener listener : ctx.getDecodingListeners())
        {
            listener.tagBegin(ctx, node);
        }

        // Stays null on success and also for RuntimeException and Error, so tagEnd then receives
        // null.
        Exception failReason = null;
        try
        {
            if(true == tag.isPrimitive())
            {
                if(true == len.isIndefinite())
                {
                    throw new AsnBerException(curPos, "primitive values cannot be encoded with an indefinite length");
                }

                if(false == (value instanceof AsnSimpleValueBase))
                {
                    throw new AsnBerException(curPos, "primitive encoded value is no derivation of AsnSimpleValueBase: " + value.getClass().getName());
                }

                final long tagLen = getCheckedTagLength(ctx, len, curPos, maxReadPosition, /* primitive */ true);

                // With truncation enabled, tagLen may be smaller than the length the tag declares.
                berInput.readValue((AsnSimpleValueBase)value, tagLen);

                for(AsnBerDecodingListener listener : ctx.getDecodingListeners())
                {
                    listener.tagValue(ctx, node);
                }

                // tagEnd is still sent by the finally block below.
                return(false);
            }
            else
            {
                // Only constructed nodes are pushed; the finally pop keeps the open-tag stack
                // balanced when a child fails.
                ctx.push(node);
                
                try
                {
                    if(len.isIndefinite())
                    {
                        // Children of an indefinite-length node keep the grandparent's limit; the
                        // loop ends only on an end-of-contents marker or an exception.
                        while(false == readTag(berInput, ctx, maxReadPosition, /* expect end of content marker */ true))
                        {
                            /* read children until the end-of-contents marker is reached */
                        }
                    }
                    else
                    {
                        final long tagLen = getCheckedTagLength(ctx, len, curPos, maxReadPosition, /* primitive */ false);
                        
                        // A zero-length constructed value has no children.
                        if(tagLen > 0)
                        {
                            final long endPos = curPos + tagLen;
                            // A child kept longer than its parent (truncation off) can move the
                            // position past endPos; the loop then stops without error.
                            while(berInput.getCurrentPosition() < endPos)
                            {
                                // endPos becomes the child's maximum read position, so each child
                                // is checked against this parent.
                                readTag(berInput, ctx, endPos, /* expect end of content marker */ false);
                            }
                        }
                    }

                    return false;
                }
                finally
                {
                    ctx.pop();
                }
            }
        }
        catch(AsnException asnException)
        {
            failReason = asnException;
            throw asnException;
        }
        catch(IOException ioException)
        {
            failReason = ioException;
            throw ioException;
        }
        finally
        {
            // Every tagBegin gets a matching tagEnd, also on failure; for a constructed node it
            // comes after the pop.
            for(AsnBerDecodingListener listener : ctx.getDecodingListeners())
            {
                listener.tagEnd(ctx, node, failReason);
            }
        }
    }



    /** Logger of this <code>AsnBerDecoderImpl</code> */
    private static final Log log = LogFactory.getLog(AsnBerDecoderImpl.class);


    /**
     * An {@link AsnBerTagLength} that is reused for all {@link AsnTags#END_OF_INDEFINITE_LENGTH_CONTENT}
     * tags.
     * <p>
     * The tag length value is set to <code>0</code> although the actual tag does not have a length.
     */
    private static final AsnBerTagLength END_OF_INDEFINITE_LENGTH_CONTENTS_TAG_LENGTH = new AsnBerTagLengthImpl(/* indefinite */ true, /* length */ 0);



    /**
     * Gets the length value contained by the specified tag length and checks it
     * against the specified maximum allowed length value.
     *
     * @param decodingContext the current decoding context
     * @param tagLength the tag length to read the value from
     * @param curPos the current read position
     * @param maxReadPosition the maximum allowed read position (<code>0</code> if no limit is given)
     * @param primitive <code>true</code> if the contents of a primitive value is read, <code>false</code> for a constructed value
     *
     * @return the tag length value
     *
     * @throws AsnException if the tag length value could not be obtained or tag length spec is indefinite
     */
    private long getCheckedTagLength(final AsnBerDecodingContext decodingContext, final AsnBerTagLength tagLength,
                                     final long curPos,
                                     final long maxReadPosition,
                                     final boolean primitive)
            throws AsnException
    {
        if(true == tagLength.isIndefinite())
        {
            // Callers handle indefinite lengths before calling, so reaching this is an internal
            // error.
            throw new AsnInternalException("cannot get checked tag length from an indefinite spec");
        }

        final Number tagLengthNumber = tagLength.getTagLength();
        if(tagLengthNumber instanceof BigInteger)
        {
            /* maximum 8 bytes are supported for tag length values */
            final BigInteger bigInt = (BigInteger)tagLengthNumber;
            // At most 63 bits fit a non-negative long; e.g. 2^63 has a bit length of 64 and is
            // rejected.
            if(bigInt.bitLength() > 63)
            {
                throw new AsnBerException(curPos, "tag too large: " + tagLengthNumber + " bytes");
            }
        }
        long tagLen = tagLengthNumber.longValue();

        /* check number of bytes the parent has left for us to read */
        if(maxReadPosition > 0)
        {
            long bytesLeftForUs = maxReadPosition - curPos;

            // e.g. curPos 10, tagLen 8, parent ends at 15: reading would reach 18, only 5 bytes
            // are left.
            if((curPos + tagLen) > maxReadPosition)
            {
                final StringBuilder errMsgBuilder = new StringBuilder();
                errMsgBuilder.append("inconsistent length: ").append(((true == primitive) ? "primitive" : "constructed")).append(" child contents");
                errMsgBuilder.append(" would exceed the maximum length allowed by the parent: ");
                errMsgBuilder.append(tagLen).append(" bytes need still to be read, but only ").append(bytesLeftForUs);
                errMsgBuilder.append(" bytes are left for this item (would read up to ").append((curPos + tagLen));
                errMsgBuilder.append(" while the parent ends at ").append(maxReadPosition).append(')');
                final String errorMessage = errMsgBuilder.toString();

                if(true == decodingContext.isFailFast())
                {
                    throw new AsnBerException(curPos, errorMessage);
                }
                else
                {
                    // In that example truncation reduces tagLen to 5; keeping it lets the read run
                    // past the parent's end.
                    if(true == decodingContext.isTruncateChildLength())
                    {
                        log.warn(errorMessage + " -> truncated");
                        tagLen = bytesLeftForUs;
                    }
                    else
                    {
                        log.warn(errorMessage + " -> kept");
                    }
                }
            }
        }

        return tagLen;
    }



    /**
     * The syntax used by this decoder.
     */
    private final AsnSyntax syntax;



    /**
     * The value creation factory used by this decoder.
     */
    private final AsnValueFactory valueFactory;
}
