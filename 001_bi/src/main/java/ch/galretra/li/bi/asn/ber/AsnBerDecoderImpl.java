/*
 * Decodes BER input one PDU at a time, turning each tag-length-value item into a value from the
 * value factory and reporting it to the context's decoding listeners. readNextPDU starts the
 * recursive readTag on the top-level item. readTag descends into constructed items, pushing each
 * node onto the context while its children are read, and checks each child's extent against its
 * parent's end through getCheckedTagLength. The context holds the input stream, the open-node
 * stack and the failure policy, so createContext must be called first and its result passed to
 * every later call.
 */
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
 * Default ASN.1 BER decoder implementation.
 */
public final class AsnBerDecoderImpl implements AsnBerDecoder {
    
    //
    // Constructors.
    //
    
    public AsnBerDecoderImpl() {
        this(AsnSyntaxes.GENERIC, new AsnValueFactoryBase());
    }

    public AsnBerDecoderImpl(final AsnValueFactory valueFactory) {
        this(AsnSyntaxes.GENERIC, valueFactory);
    }

    /**
     * Both arguments are checked through ArgumentTool; the syntax is handed to each context from
     * createContext, while the value factory is used directly by readTag.
     */
    public AsnBerDecoderImpl(final AsnSyntax syntax, final AsnValueFactory valueFactory) {
        this.syntax = ArgumentTool.nonNullArgument(syntax);
        this.valueFactory = ArgumentTool.nonNullArgument(valueFactory);
    }
    
    //
    // Getters.
    //

    public final AsnSyntax getSyntax() {
        return syntax;
    }
    
    public final AsnValueFactory getValueFactory() {
        return valueFactory;
    }

    //
    // Decoding.
    //

    @Override
    public final AsnBerDecodingContext createContext(final InputStream berInput) {
        // Each call wraps the raw stream in a new AsnBerInputStream, so every context tracks its
        // own read position and open-node stack.
        return new AsnBerDecodingContextImpl(syntax, new AsnBerInputStream(berInput));
    }
    
    @Override
    public final boolean hasMoreDataAvailable(final AsnBerDecodingContext context) throws IOException {
        return context.getInput().hasMoreDataAvailable();
    }

    @Override
    public final void readNextPDU(final AsnBerDecodingContext context) throws AsnException, IOException {
        // Reads exactly one top-level item with a parent limit of 0, so no outer length check
        // applies to it.
        try {
            readTag(context.getInput(), context, 0L, false);
        } catch (final AsnException e) {
            skipRestOfPDU(context);
            throw e;
        } catch (final IOException e) {
            skipRestOfPDU(context);
            throw e;
        } catch (final RuntimeException e) {
            skipRestOfPDU(context);
            throw e;
        } catch (final Error e) {
            skipRestOfPDU(context);
            throw e;
        }
    }
    
    private void skipRestOfPDU(final AsnBerDecodingContext context) throws AsnException, IOException {
        // Skipping must be enabled in the context and needs the header info of the PDU being read;
        // without either, the stream stays where the failure left it.
        if (context.isSkipRestOfPDUInCaseOfFailure()) {
            final AsnBerNodeInfo pduInfo = context.getLastPDUInfo();
            if (pduInfo != null) {
                final AsnBerInputStream berInput = context.getInput();
                final long pos = berInput.getCurrentPosition();
                // The PDU ends its reported length after its data offset: data offset 2 and length
                // 100 give end 102, so a failure at position 40 skips 62 bytes, and nothing is
                // skipped once the position has reached the end.
                final long endOfPDU = pduInfo.getDataOffset() + pduInfo.getLength().getTagLength().longValue();
                if (endOfPDU > berInput.getCurrentPosition()) {
                    final long skip = endOfPDU - pos;
                    if (log.isDebugEnabled()) {
                        log.debug("skipping " + skip + " bytes after pos " + pos +" (pdu started at offset " + pduInfo.getOffset() + " and reports a length of " + pduInfo.getLength() + " bytes) -> next pdu starts at offset " + (pos + skip));
                    }
                    berInput.skipData(skip);
                }
            }
        }
    }
    
    /**
     * 
     * @param berInput The BER input stream.
     * @param context The context.
     * @param maxReadPosition The maximum position the current data should have reached. Used for
     *            inconsistency checks with child and parent (if > 0). If 0, no check is performed.
     * @param expectEndOfContentsMarker If true, the parent declared an indefinite length and
     *            an end of contents marker may follow after the last child.
     * @return true if an end of contents marker was read, false otherwise.
     * @throws IOException If I/O fails.
     * @throws AsnException If parsing data fails.
     */
    private boolean readTag(final AsnBerInputStream berInput, final AsnBerDecodingContext context, final long maxReadPosition, final boolean expectEndOfContentsMarker) throws IOException, AsnException {
        // A limit of 0 disables all parent checks, which is how the top-level call is made.
        final boolean checkTagLen = maxReadPosition > 0;
        
        // Read tag.
        final long pos = berInput.getCurrentPosition();
        final AsnTag tag = berInput.readNextTag();
        final AsnBerTagLength len = berInput.readTagLength();
        // curPos is where the contents begin, right after the identifier and length octets.
        final long curPos = berInput.getCurrentPosition();
        
        // Check if the encoded length of the tag fits into the tags parent limits.
        if (checkTagLen && curPos > maxReadPosition) {
            throw new AsnBerException(curPos, "inconsistent length: child tag and length already exceeded the maximum length allowed by the parent by " + (curPos - maxReadPosition) + " bytes (reached offset " + curPos +" while the parents content ends at " + maxReadPosition + ")");
        }
        
        // Create and link structures, call listeners.
        final AsnValueBase value = valueFactory.createValue(context, tag);
        try {
            value.setTag(tag);
        } catch (final IllegalArgumentException e) {
            throw new AsnBerException(pos, "invalid tag '" + tag + "' for value '" + value + "': " + e.getMessage());
        }
        final AsnBerNodeImpl node = new AsnBerNodeImpl(pos, tag, len, curPos, value);
        // A marker is recognised only when the parent has an indefinite length; it returns true
        // without reading contents or pushing a node, and listeners see it as an immediately
        // closed node only if the context asks for it.
        if (expectEndOfContentsMarker && len.equals(END_OF_INDEFINITE_LENGTH_CONTENTS_TAG_LENGTH) && tag.equals(AsnTags.END_OF_INDEFINITE_LENGTH_CONTENT)) {
            if (context.isListeningToEndOfContentTags()) {
                for (final AsnBerDecodingListener listener : context.getDecodingListeners()) {
                    listener.tagBegin(context, node);
                }
                for (final AsnBerDecodingListener listener : context.getDecodingListeners()) {
                    listener.tagEnd(context, node, null);
                }
            }
            return true;
        }
        // From here every tagBegin is matched by a tagEnd in the finally block below, even on
        // failure.
        for (final AsnBerDecodingListener listener : context.getDecodingListeners()) {
            listener.tagBegin(context, node);
        }
        // Only AsnException and IOException are recorded; for runtime exceptions and errors,
        // listeners get tagEnd with a null reason.
        Exception failReason = null;
        try {

            // Read value.
            if (tag.isPrimitive()) {
                if (len.isIndefinite()) {
                    throw new AsnBerException(curPos, "primitive values cannot be encoded with an indefinite length");
                }
                // The raw contents can only be stored into a simple value, so a factory returning
                // any other kind of value for a primitive tag is rejected.
                if (!(value instanceof AsnSimpleValueBase)) {
                    throw new AsnBerException(curPos, "primitive encoded value is no derivation of " + AsnSimpleValueBase.class.getSimpleName() + ": " + value.getClass().getName());
                }
                // In lenient mode this length may already be cut down to the parent's end.
                final long tagLen = getCheckedTagLength(context, len, curPos, maxReadPosition, true);
                berInput.readValue((AsnSimpleValueBase) value, tagLen);
                for (final AsnBerDecodingListener listener : context.getDecodingListeners()) {
                    listener.tagValue(context, node);
                }
            } else {
                // The node is pushed before its children are read, so listeners and the value
                // factory see it as the innermost open tag; the finally block pops it even when a
                // child fails.
                context.push(node);
                try {
                    
                    if (len.isIndefinite()) {
                        
                        // Follow children until an end of content markers found.
                        boolean endOfContentsReached;
                        do {
                            // Children of an indefinite-length item get the outer limit unchanged
                            // because no end of their own is known; the loop stops only at an
                            // end-of-contents marker.
                            endOfContentsReached = readTag(berInput, context, maxReadPosition, true);
                        } while (!endOfContentsReached);
                        
                    } else {
                        
                        // Follow children as long as there are valid tags inside the current tag.
                        final long tagLen = getCheckedTagLength(context, len, curPos, maxReadPosition, false);
                        // A length of 0 is an empty constructed item with no children.
                        if (tagLen > 0) {
                            final long endPos = curPos + tagLen;
                            // If a child's contents were kept past endPos in lenient mode, the
                            // loop ends as soon as the position passes endPos.
                            while (berInput.getCurrentPosition() < endPos) {
                                // Read child node.
                                readTag(berInput, context, endPos, false);
                            }
                        }
                    }
                    
                } finally {
                    context.pop();
                }
            }
            
        } catch (final AsnException e) {
            failReason = e;
            throw e;
        } catch (final IOException e) {
            failReason = e;
            throw e;
        } finally {
            for (final AsnBerDecodingListener listener : context.getDecodingListeners()) {
                listener.tagEnd(context, node, failReason);
            }
        }
        // False tells an indefinite-length parent that a real item, not its end marker, was read.
        return false;
    }

    /**
     * Converts the decoded length to a long and applies the context's policy when the contents
     * would overrun the parent.
     */
    private long getCheckedTagLength(final AsnBerDecodingContext context, final AsnBerTagLength len, final long curPos, final long maxReadPosition, final boolean primitive) throws AsnException {
        if (len.isIndefinite()) {
            throw new AsnInternalException("cannot get checked tag length from an indefinite spec");
        }
        final Number tagLengthNumber = len.getTagLength();
        // A length needing more than 63 bits does not fit a non-negative long; 2^63, for example,
        // has bitLength 64 and is rejected.
        if (tagLengthNumber instanceof BigInteger) {
            final BigInteger bigInt = (BigInteger) tagLengthNumber;
            if (bigInt.bitLength() > 63) {
                throw new AsnBerException(curPos, "tag too large: " + tagLengthNumber + " bytes");
            }
        }
        long tagLen = tagLengthNumber.longValue();
        // Example: contents start at 14 with length 4 inside a parent ending at 17, so 18 exceeds
        // 17; fail-fast throws, truncation returns 3, and otherwise 4 is kept with only a warning.
        if (maxReadPosition > 0 && (curPos + tagLen) > maxReadPosition) {
            final String msg = "inconsistent length: " + (primitive ? "primitive" : "constructed") + " child contents"
                    + " would exceed the maximum length allowed by the parent: " + tagLen + " bytes need still to be read"
                    + ", but only " + (maxReadPosition - curPos) + " bytes are left for this item"
                    + " (would read up to " + (curPos + tagLen) + " while the parent ends at " + maxReadPosition + ")";
            if (context.isFailFast()) {
                throw new AsnBerException(curPos, msg);
            } else if (context.isTruncateChildLength()) {
                log.warn(msg + " -> truncated");
                tagLen = maxReadPosition - curPos;
            } else {
                log.warn(msg + " -> kept");
            }
        }
        return tagLen;
    }

    //
    // Attributes.
    //
    
    private static final Log log = LogFactory.getLog(AsnBerDecoderImpl.class);
    
    /**
     * Compared by equals with each decoded length in readTag; together with the end-of-contents
     * tag it marks the end of an indefinite-length parent.
     */
    private static final AsnBerTagLength END_OF_INDEFINITE_LENGTH_CONTENTS_TAG_LENGTH = new AsnBerTagLengthImpl(true, 0);

    private final AsnSyntax syntax;
    private final AsnValueFactory valueFactory;
}
