/*
 * Prints a readable trace of BER decoding to a print stream as the decoder reports each node.
 * tagBegin writes one labelled line per enabled detail and opens a brace for constructed items,
 * tagValue adds the decoded value of primitive items, and tagEnd closes the brace and notes
 * failures. The nesting level rises in tagBegin and falls in tagEnd, so indentation follows the
 * tree only when each begin is paired with an end on the same instance. The show flags are read at
 * call time, so changing one during decoding affects only the lines printed after the change.
 */
package ch.galretra.li.bi.asn.ber;

import ch.galretra.li.bi.asn.AsnValue;
import ch.galretra.li.bi.asn.model.AsnField;
import ch.galretra.li.bi.asn.model.AsnType;
import ch.galretra.li.bi.asn.value.AsnContainerValueBase;
import ch.galretra.li.bi.util.ArgumentTool;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;

/**
 * Decoding listener that traces the decoded nodes to a print stream.
 */
public class AsnBerDecodingTracer extends AsnBerDecodingAdapter {

    //
    // Constructors.
    //

    public AsnBerDecodingTracer() {
        // The no-argument form writes to standard output.
        this.trace = ArgumentTool.nonNullArgument(System.out);
    }

    public AsnBerDecodingTracer(final OutputStream trace) {
        // A PrintStream argument is used as is and any other stream is wrapped; a null argument
        // takes the wrapping branch and goes through ArgumentTool's check.
        this.trace = trace instanceof PrintStream ? (PrintStream) trace : new PrintStream(ArgumentTool.nonNullArgument(trace));
    }

    public AsnBerDecodingTracer(final PrintStream trace) {
        this.trace = ArgumentTool.nonNullArgument(trace);
    }
    
    //
    // Getters and setters.
    //
    
    public final int getIndentDepth() {
        return indentDepth;
    }
    
    public final void setIndentDepth(final int indentDepth) {
        // A depth of 0 or less turns indentation off entirely.
        this.indentDepth = indentDepth;
    }

    public final boolean isShowOffset() {
        return showOffset;
    }
    
    public final void setShowOffset(final boolean showOffset) {
        this.showOffset = showOffset;
    }
    
    public final boolean isShowBraces() {
        return showBraces;
    }
    
    public final void setShowBraces(final boolean showBraces) {
        this.showBraces = showBraces;
    }

    public final boolean isShowContext() {
        return showContext;
    }
    
    public final void setShowContext(final boolean showContext) {
        this.showContext = showContext;
    }

    public final boolean isShowTags() {
        return showTags;
    }
    
    public final void setShowTags(final boolean showTags) {
        this.showTags = showTags;
    }

    public final boolean isShowType() {
        return showType;
    }
    
    public final void setShowType(final boolean showType) {
        this.showType = showType;
    }

    public final boolean isShowName() {
        return showName;
    }
    
    public final void setShowName(final boolean showName) {
        this.showName = showName;
    }

    public final boolean isShowClass() {
        return showClass;
    }
    
    public final void setShowClass(final boolean showClass) {
        this.showClass = showClass;
    }
    
    public final boolean isShowLength() {
        return showLength;
    }
    
    public final void setShowLength(final boolean showLength) {
        this.showLength = showLength;
    }
    
    public final boolean isShowValue() {
        return showValue;
    }
    
    public final void setShowValue(final boolean showValue) {
        this.showValue = showValue;
    }
    
    public final boolean isShowSeparator() {
        return showSeparator;
    }
    
    public final void setShowSeparator(final boolean showSeparator) {
        this.showSeparator = showSeparator;
    }
    
    //
    // Listener implementation.
    //

    @Override
    public void tagBegin(final AsnBerDecodingContextInfo context, final AsnBerNode node) {
        // Starting from -1, the first begin brings a top-level node to level 0, which gets no
        // indentation.
        ++nestingLevel;
        
        final String indent = getIndentation();
        // A separator line is printed only before a node that follows a finished primitive item.
        if (showSeparator && separatorNecessary) {
            separatorNecessary = false;
            trace.print(indent);
            trace.println("----");
        }
        if (showOffset) {
            trace.print(indent);
            trace.print("off: ");
            trace.print(node.getOffset());
            trace.print(" (0x");
            trace.print(Long.toHexString(node.getOffset()));
            trace.println(")");
        }
        if (showContext) {
            trace.print(indent);
            trace.print("ctx: ");
            // No open tags means the node is the PDU itself, since the decoder pushes a node only
            // after tagBegin returns.
            if (context.getOpenTags().isEmpty()) {
                trace.println("- (PDU)");
            } else {
                trace.println(context.getContextDescriptor());
            }
        }
        if (showTags) {
            trace.print(indent);
            trace.print("tag: ");
            trace.println(node.getTag());
        }
        if (showType) {
            trace.print(indent);
            trace.print("typ: ");
            AsnType type = node.getValue().getType();
            trace.print(type);
            // Walks from the value's type through each base type up to a root type, printing them
            // joined by arrows.
            while (!type.isRootType()) {
                trace.print(" -> ");
                type = type.getBaseType();
                trace.print(type);
            }
            trace.println();
        }
        if (showName) {
            trace.print(indent);
            trace.print("nam: ");
            // Stays "[UNKNOWN]" when the parent has no value, or has neither a field for this tag
            // nor container items.
            String fieldName = "[UNKNOWN]";
            if (context.getOpenTags().isEmpty()) {
                fieldName = "[ROOT]";
            } else {
                // The top of the open-node stack is the parent, because this node has not been
                // pushed yet.
                final AsnBerNode parentNode = context.getOpenTagNodes().peek();
                final AsnValue parentValue = parentNode.getValue();
                if (parentValue != null) {
                    final AsnType parentType = parentValue.getType();
                    final AsnField parentField = parentType.getFieldByTag(node.getTag());
                    if (parentField != null) {
                        fieldName = parentField.getName();
                    } else if (parentValue instanceof AsnContainerValueBase) {
                        // Without a named field, a container parent numbers the child one past its
                        // current item count, e.g. "[3]" when it already holds two items.
                        fieldName = "[" + (((AsnContainerValueBase) parentValue).getItems().size() + 1) + "]";
                    }
                }
            }
            trace.println(fieldName);
        }
        if (showClass) {
            trace.print(indent);
            trace.print("cls: ");
            trace.println(node.getValue().getClass().getName());
        }
        if (showLength) {
            trace.print(indent);
            trace.print("len: ");
            trace.println(node.getLength());
        }
        // Braces appear only for constructed tags, matching the closing brace printed in tagEnd.
        if (showBraces && node.getTag().isConstructed()) {
            trace.print(indent);
            trace.println("{");
        }
        // Flushing after every event keeps the trace complete up to the point where decoding
        // fails.
        trace.flush();
    }

    @Override
    public void tagValue(final AsnBerDecodingContextInfo context, final AsnBerNode node) {
        if (showValue) {
            trace.print(getIndentation());
            trace.print("val: ");
            trace.println(node.getValue());
        }
        trace.flush();
    }

    @Override
    public void tagEnd(final AsnBerDecodingContextInfo context, final AsnBerNode node, final Exception failReason) {
        if (showBraces && node.getTag().isConstructed()) {
            trace.print(getIndentation());
            trace.print("}");
            // One failure passes through the tagEnd of each enclosing node; its message is printed
            // only the first time that exception object is seen, so outer levels show just "###
            // FAILED".
            if (failReason != null) {
                trace.print("### FAILED");
                if (failReason != lastFailReason) {
                    trace.print(": ");
                    trace.print(failReason.getMessage());
                    lastFailReason = failReason;
                }
            }
            trace.println();
        }
        trace.flush();
        --nestingLevel;
        // True only after a primitive node; a constructed node's end resets it, so the next
        // tagBegin prints a separator only if it directly follows a primitive item.
        separatorNecessary = node.getTag().isPrimitive();
    }
    
    private String getIndentation() {
        // Example: level 3 with depth 2 gives 6 spaces; the cache is rebuilt at twice the needed
        // size, 12, so deeper levels reuse it until they need more.
        if (nestingLevel > 0 && indentDepth > 0) {
            final int indentationLength = nestingLevel * indentDepth;
            if (indentation == null || indentation.length() < indentationLength) {
                final char[] cArray = new char[indentationLength * 2];
                Arrays.fill(cArray, ' ');
                indentation = new String(cArray);
            }
            return indentation.substring(0, indentationLength);
        }
        return "";
    }
    
    //
    // Attributes.
    //
    
    private final PrintStream trace;
    /**
     * -1 so that the first tagBegin yields level 0.
     */
    private int nestingLevel = -1;
    /**
     * The exception whose message was last printed, compared by reference.
     */
    private Exception lastFailReason;
    /**
     * Cached run of spaces from which getIndentation returns prefixes; built on first need and
     * grown on demand.
     */
    private String indentation;
    private boolean separatorNecessary = false;
    
    /**
     * Spaces per nesting level; every show flag below defaults to true.
     */
    private int indentDepth = 2;
    private boolean showOffset   = true;
    private boolean showBraces   = true;
    private boolean showContext  = true;
    private boolean showTags     = true;
    private boolean showType     = true;
    private boolean showName     = true;
    private boolean showClass    = true;
    private boolean showLength   = true;
    private boolean showValue    = true;
    private boolean showSeparator = true;
}
