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
 * This decoding handler/listener/callback implementation translates received decoding events into text output so the
 * caller may follow the decoding process.
 */
public class AsnBerDecodingTracer extends AsnBerDecodingAdapter
{
    /**
     * Writes the decoding trace to {@link System#out}.
     */
    public AsnBerDecodingTracer ()
    {
        super ();
        this.trace = ArgumentTool.nonNullArgument ( System.out );
    }


    /**
     * @param trace the {@link OutputStream} to write the decoding trace to
     */
    public AsnBerDecodingTracer ( final OutputStream trace )
    {
        super ();
        // A stream that already is a PrintStream is used directly; any other stream is wrapped in
        // a new PrintStream, and null is rejected.
        this.trace = trace instanceof PrintStream ? (PrintStream)trace : new PrintStream ( ArgumentTool.nonNullArgument ( trace ) );
    }


    /**
     * @param trace the {@link PrintStream} to write the decoding trace to
     */
    public AsnBerDecodingTracer ( final PrintStream trace )
    {
        super ();
        this.trace = ArgumentTool.nonNullArgument ( trace );
    }


    /**
     * @return the number of spaces per nesting level to indent each line or zero if no indentation shall be used
     */
    public final int getIndentDepth ()
    {
        return this.indentDepth;
    }


    /**
     * @param indentDepth the number of spaces per nesting level to indent each line or zero if no indentation shall be used
     */
    public final void setIndentDepth ( final int indentDepth )
    {
        this.indentDepth = indentDepth;
    }


    /**
     * @return is the decoding offset of a tag shown?
     */
    public final boolean isShowOffset ()
    {
        return this.showOffset;
    }


    /**
     * @param showOffset should the decoding offset of a tag be shown?
     */
    public final void setShowOffset ( final boolean showOffset )
    {
        this.showOffset = showOffset;
    }


    /**
     * @return are braces shown around constructed tags?
     */
    public final boolean isShowBraces ()
    {
        return this.showBraces;
    }


    /**
     * @param showBraces should braces be shown around constructed tags?
     */
    public final void setShowBraces ( final boolean showBraces )
    {
        this.showBraces = showBraces;
    }


    /**
     * @return are contexts of PDUs shown?
     */
    public final boolean isShowContext ()
    {
        return this.showContext;
    }


    /**
     * @param showContext should contexts of PDUs be shown?
     */
    public final void setShowContext ( final boolean showContext )
    {
        this.showContext = showContext;
    }


    /**
     * @return are tag ids shown?
     */
    public final boolean isShowTags ()
    {
        return this.showTags;
    }


    /**
     * @param showTags should tag ids be shown?
     */
    public final void setShowTags ( final boolean showTags )
    {
        this.showTags = showTags;
    }


    /**
     * @return is the BER type shown?
     */
    public final boolean isShowType ()
    {
        return this.showType;
    }


    /**
     * @param showType should the BER type be shown?
     */
    public final void setShowType ( final boolean showType )
    {
        this.showType = showType;
    }


    /**
     * @return is the field name shown?
     */
    public final boolean isShowName ()
    {
        return this.showName;
    }


    /**
     * @param showName should the field name be shown?
     */
    public final void setShowName ( final boolean showName )
    {
        this.showName = showName;
    }


    /**
     * @return is the Java class name shown?
     */
    public final boolean isShowClass ()
    {
        return this.showClass;
    }


    /**
     * @param showClass should the Java class name be shown?
     */
    public final void setShowClass ( final boolean showClass )
    {
        this.showClass = showClass;
    }


    /**
     * @return is the tag length shown?
     */
    public final boolean isShowLength ()
    {
        return this.showLength;
    }


    /**
     * @param showLength should the tag length be shown?
     */
    public final void setShowLength ( final boolean showLength )
    {
        this.showLength = showLength;
    }


    /**
     * @return is the value shown?
     */
    public final boolean isShowValue ()
    {
        return this.showValue;
    }


    /**
     * @param showValue should the value be shown?
     */
    public final void setShowValue ( final boolean showValue )
    {
        this.showValue = showValue;
    }


    /**
     * @return is a separator shown in front of a tag following a primitive tag?
     */
    public final boolean isShowSeparator ()
    {
        return this.showSeparator;
    }


    /**
     * @param showSeparator should a separator be shown in front of a tag following a primitive tag?
     */
    public final void setShowSeparator ( final boolean showSeparator )
    {
        this.showSeparator = showSeparator;
    }


    @Override
    public void tagBegin ( final AsnBerDecodingContextInfo context, final AsnBerNode node )
    {
        // nestingLevel starts at -1, so the first tagBegin of a PDU brings it to 0 and the PDU's
        // own lines are not indented; each tagEnd lowers it again.
        this.nestingLevel++;

        final String indent = this.getIndentation ();

        // The separator line appears only when the last tag to end was primitive, marking the
        // boundary to the next sibling.
        if ( this.showSeparator )
        {
            if ( this.separatorNecessary )
            {
                this.separatorNecessary = false;
                this.trace.print ( indent );
                this.trace.println ( "----" );
            }
        }
        if ( this.showOffset )
        {
            this.trace.print ( indent );
            this.trace.print ( "off: " );
            this.trace.print ( node.getOffset () );
            this.trace.print ( " (0x" );
            this.trace.print ( Long.toHexString ( node.getOffset () ) );
            this.trace.println ( ")" );
        }
        if ( this.showContext )
        {
            this.trace.print ( indent );
            this.trace.print ( "ctx: " );
            // With no open tags the node being begun is a PDU itself.
            if ( context.getOpenTags ().isEmpty () )
            {
                this.trace.println ( "- (PDU)" );
            }
            else
            {
                this.trace.println ( context.getContextDescriptor () );
            }
        }
        if ( this.showTags )
        {
            this.trace.print ( indent );
            this.trace.print ( "tag: " );
            this.trace.println ( node.getTag () );
        }
        if ( this.showType )
        {
            this.trace.print ( indent );
            this.trace.print ( "typ: " );
            // Prints each base type after an arrow until the root type is reached.
            AsnType type = node.getValue ().getType ();
            this.trace.print ( type );
            while ( !type.isRootType () )
            {
                this.trace.print ( " -> " );
                type = type.getBaseType ();
                this.trace.print ( type );
            }
            this.trace.println ();
        }
        if ( this.showName )
        {
            this.trace.print ( indent );
            this.trace.print ( "nam: " );
            String fieldName = "[UNKNOWN]";
            if ( context.getOpenTags ().isEmpty () )
            {
                fieldName = "[ROOT]";
            }
            else
            {
                final AsnBerNode parentNode = context.getOpenTagNodes ().peek ();
                final AsnValue parentValue = parentNode.getValue ();
                if ( parentValue != null )
                {
                    final AsnType parentType = parentValue.getType ();
                    // The field name comes from the parent's type by this node's tag. Without a
                    // match, a container parent yields a 1-based position one past its current
                    // item count, e.g. "[3]" when it holds two items; any other parent leaves
                    // "[UNKNOWN]".
                    final AsnField parentField = parentType.getFieldByTag ( node.getTag () );
                    if ( parentField != null )
                    {
                        fieldName = parentField.getName ();
                    }
                    else
                    {
                        if ( parentValue instanceof AsnContainerValueBase )
                        {
                            fieldName = "[" + ( ( (AsnContainerValueBase)parentValue ).getItems ().size () + 1 ) + "]";
                        }
                    }
                }
            }
            this.trace.println ( fieldName );
        }
        if ( this.showClass )
        {
            this.trace.print ( indent );
            this.trace.print ( "cls: " );
            this.trace.println ( node.getValue ().getClass ().getName () );
        }
        if ( this.showLength )
        {
            this.trace.print ( indent );
            this.trace.print ( "len: " );
            this.trace.println ( node.getLength () );
        }
        if ( this.showBraces )
        {
            // Braces open only for constructed tags, matching tagEnd, which closes only those.
            if ( node.getTag ().isConstructed () )
            {
                this.trace.print ( indent );
                this.trace.println ( "{" );
            }
        }
        // Flushed after every event so the trace is complete up to the point where decoding fails
        // or the process exits.
        this.trace.flush ();
    }


    @Override
    public void tagValue ( final AsnBerDecodingContextInfo context, final AsnBerNode node )
    {
        if ( this.showValue )
        {
            // Printed at the current nesting level, so the value lines up with the tag lines of
            // the same node.
            this.trace.print ( this.getIndentation () );
            this.trace.print ( "val: " );
            this.trace.println ( node.getValue () );
        }
        this.trace.flush ();
    }


    @Override
    public void tagEnd ( final AsnBerDecodingContextInfo context, final AsnBerNode node, final Exception failReason )
    {
        // Failures are traced only for constructed tags and only while braces are shown.
        if ( this.showBraces )
        {
            if ( node.getTag ().isConstructed () )
            {
                this.trace.print ( this.getIndentation () );
                this.trace.print ( "}" );

                if ( failReason != null )
                {
                    this.trace.print ( "### FAILED" );
                    // When the same exception arrives for several tags in a row, its message is
                    // printed only the first time; later closings show only "### FAILED".
                    if ( failReason != this.lastFailReason )
                    {
                        this.trace.print ( ": " );
                        this.trace.print ( failReason.getMessage () );
                        this.lastFailReason = failReason;
                    }
                }

                this.trace.println ();
            }
        }
        this.trace.flush ();
        // Lowered only after the closing brace, so the brace lines up with its opening one.
        this.nestingLevel--;
        // Decides whether the next tagBegin prints a separator.
        this.separatorNecessary = node.getTag ().isPrimitive ();
    }


    private String getIndentation ()
    {
        // Level 0 (a PDU) and a depth of zero or below both give no indentation.
        if ( this.nestingLevel > 0 )
        {
            if ( this.indentDepth > 0 )
            {
                // e.g. level 3 with depth 2 gives 6 spaces.
                final int indentationLength = this.nestingLevel * this.indentDepth;
                if ( this.indentation == null || this.indentation.length () < indentationLength )
                {
                    // The cached string is made twice the needed length so deeper levels can reuse
                    // it through substring instead of rebuilding it each time.
                    final char[] cArray = new char[indentationLength * 2];
                    Arrays.fill ( cArray, ' ' );
                    this.indentation = new String ( cArray );
                }
                return this.indentation.substring ( 0, indentationLength );
            }
        }
        return "";
    }

    private final PrintStream trace;
    /**
     * -1 means no tag is open; see tagBegin.
     */
    private int nestingLevel = -1;
    private Exception lastFailReason;
    private String indentation;
    private boolean separatorNecessary = false;

    /** Number of spaces per nesting level to indent lines. */
    private int indentDepth = 2;

    /** Should the position be shown? */
    private boolean showOffset = true;

    /** Should curly braces be shown around constructed values? */
    private boolean showBraces = true;

    /** Should the decoding context be shown? */
    private boolean showContext = true;

    /** Should the tag number with class be shown? */
    private boolean showTags = true;

    /** Should the ASN.1 data type be shown? */
    private boolean showType = true;

    /** Should the field name be shown? */
    private boolean showName = true;

    /** Should the class name be shown? */
    private boolean showClass = true;

    /** Should the tag length be shown? */
    private boolean showLength = true;

    /** Should the value be shown? */
    private boolean showValue = true;

    /** Should a separation line be shown after primitive values? */
    private boolean showSeparator = true;
}
