/*
 * Maps an ASN.1 tag to a fresh value object that a decoder can fill. createValue accepts the four
 * tag classes and asks the overridable createValueForTag for a match. When the hook gives no
 * match, createValue falls back to a placeholder: AsnUnknownStructure for constructed tags and
 * AsnUnknownExtension for primitive ones, so createValue never returns null. newAsnValue repeats
 * the built-in universal mapping on its own and returns null when nothing matches, so overriding
 * createValueForTag does not change what newAsnValue returns.
 */
package ch.galretra.li.bi.asn;

import ch.galretra.li.bi.asn.value.AsnBMPString;
import ch.galretra.li.bi.asn.value.AsnBitString;
import ch.galretra.li.bi.asn.value.AsnBoolean;
import ch.galretra.li.bi.asn.value.AsnCharacterString;
import ch.galretra.li.bi.asn.value.AsnEmbeddedPdv;
import ch.galretra.li.bi.asn.value.AsnEndOfIndefiniteLengthContent;
import ch.galretra.li.bi.asn.value.AsnEnumerated;
import ch.galretra.li.bi.asn.value.AsnExternal;
import ch.galretra.li.bi.asn.value.AsnGeneralString;
import ch.galretra.li.bi.asn.value.AsnGeneralizedTime;
import ch.galretra.li.bi.asn.value.AsnGraphicString;
import ch.galretra.li.bi.asn.value.AsnIA5String;
import ch.galretra.li.bi.asn.value.AsnInteger;
import ch.galretra.li.bi.asn.value.AsnNull;
import ch.galretra.li.bi.asn.value.AsnNumericString;
import ch.galretra.li.bi.asn.value.AsnObjectDescriptor;
import ch.galretra.li.bi.asn.value.AsnObjectIdentifier;
import ch.galretra.li.bi.asn.value.AsnOctetString;
import ch.galretra.li.bi.asn.value.AsnPrintableString;
import ch.galretra.li.bi.asn.value.AsnReal;
import ch.galretra.li.bi.asn.value.AsnRelativeOID;
import ch.galretra.li.bi.asn.value.AsnSequence;
import ch.galretra.li.bi.asn.value.AsnSet;
import ch.galretra.li.bi.asn.value.AsnTeletexString;
import ch.galretra.li.bi.asn.value.AsnUTF8String;
import ch.galretra.li.bi.asn.value.AsnUniversalString;
import ch.galretra.li.bi.asn.value.AsnUniversalTime;
import ch.galretra.li.bi.asn.value.AsnUnknownExtension;
import ch.galretra.li.bi.asn.value.AsnUnknownStructure;
import ch.galretra.li.bi.asn.value.AsnVideotexString;
import ch.galretra.li.bi.asn.value.AsnVisibleString;

public class AsnValueFactoryBase implements AsnValueFactory {
    
    /**
     * Being final, subclasses add or replace types only through createValueForTag, and the
     * unknown-tag fallback below always applies to them.
     */
    @Override
    public final AsnValueBase createValue(AsnDecodingContextInfo context, AsnTag tag) throws AsnException {
        AsnValueBase value = null;
        // If getTagClass returns null, the switch on the enum throws a NullPointerException before
        // any case is tried.
        switch (tag.getTagClass()) {
        case Universal:
        case Application:
        case ContextSpecific:
        case Private:
            // The context is passed through untouched so that subclasses can choose a type from
            // the enclosing structure; the base implementation ignores it.
            value = createValueForTag(context, tag);
            // Example: an Application tag numbered 16 gets null from the base hook, because only
            // Universal tags are mapped, so it becomes AsnUnknownExtension if primitive or
            // AsnUnknownStructure if constructed.
            if (value==null) {
                if (tag.isConstructed()) {
                    value = new AsnUnknownStructure(tag);
                } else {
                    value = new AsnUnknownExtension(tag);
                }
            }
            break;
        // Reached only by a tag class constant not listed above, which is reported as an internal
        // error rather than decoded.
        default:
            throw new AsnInternalException("invalid tag class: " + tag.getTagClass());
        }
        return value;
    }
    
    /**
     * Default hook: returns null for every non-Universal tag and for Universal numbers that do not
     * fit in an int, so createValue can substitute an unknown-value placeholder.
     */
    protected AsnValueBase createValueForTag(AsnDecodingContextInfo context, AsnTag tag) throws AsnException {
        if (tag.getTagClass()==AsnTagClass.Universal && tag.getTagNumber().isValueAnInt()) {
            AsnValueBase value = null;
            int tagNumber = tag.getTagNumber().getValueAsInt();
            // Numbers follow the ASN.1 universal tag assignments; 14, 15 and anything above 30
            // reach the default and yield null. For example, universal 16 yields an AsnSequence
            // and universal 0 yields the end-of-content marker used by indefinite-length
            // encodings.
            switch (tagNumber) {
            case 0:
                value = new AsnEndOfIndefiniteLengthContent();
                break;
            case 1:
                value = new AsnBoolean();
                break;
            case 2:
                value = new AsnInteger();
                break;
            case 3:
                value = new AsnBitString();
                break;
            case 4:
                value = new AsnOctetString();
                break;
            case 5:
                value = new AsnNull();
                break;
            case 6:
                value = new AsnObjectIdentifier();
                break;
            case 7:
                value = new AsnObjectDescriptor();
                break;
            case 8:
                value = new AsnExternal();
                break;
            case 9:
                value = new AsnReal();
                break;
            case 10:
                value = new AsnEnumerated();
                break;
            case 11:
                value = new AsnEmbeddedPdv();
                break;
            case 12:
                value = new AsnUTF8String();
                break;
            case 13:
                value = new AsnRelativeOID();
                break;
            case 16:
                value = new AsnSequence();
                break;
            case 17:
                value = new AsnSet();
                break;
            case 18:
                value = new AsnNumericString();
                break;
            case 19:
                value = new AsnPrintableString();
                break;
            case 20:
                value = new AsnTeletexString();
                break;
            case 21:
                value = new AsnVideotexString();
                break;
            case 22:
                value = new AsnIA5String();
                break;
            case 23:
                value = new AsnUniversalTime();
                break;
            case 24:
                value = new AsnGeneralizedTime();
                break;
            case 25:
                value = new AsnGraphicString();
                break;
            case 26:
                value = new AsnVisibleString();
                break;
            case 27:
                value = new AsnGeneralString();
                break;
            case 28:
                value = new AsnUniversalString();
                break;
            case 29:
                value = new AsnCharacterString();
                break;
            case 30:
                value = new AsnBMPString();
                break;
            default:
                break;
            }
            return value;
        }
        return null;
    }
    
    /**
     * Unlike createValue, this method needs no decoding context and does no fallback, so callers
     * must handle a null result for non-Universal tags and unmapped numbers.
     */
    public AsnValueBase newAsnValue(AsnTag tag) throws AsnException {
        if (tag.getTagClass()==AsnTagClass.Universal && tag.getTagNumber().isValueAnInt()) {
            AsnValueBase value = null;
            int tagNumber = tag.getTagNumber().getValueAsInt();
            // Must be kept in step with the switch in createValueForTag by hand, because this
            // method does not call that hook.
            switch (tagNumber) {
            case 0:
                value = new AsnEndOfIndefiniteLengthContent();
                break;
            case 1:
                value = new AsnBoolean();
                break;
            case 2:
                value = new AsnInteger();
                break;
            case 3:
                value = new AsnBitString();
                break;
            case 4:
                value = new AsnOctetString();
                break;
            case 5:
                value = new AsnNull();
                break;
            case 6:
                value = new AsnObjectIdentifier();
                break;
            case 7:
                value = new AsnObjectDescriptor();
                break;
            case 8:
                value = new AsnExternal();
                break;
            case 9:
                value = new AsnReal();
                break;
            case 10:
                value = new AsnEnumerated();
                break;
            case 11:
                value = new AsnEmbeddedPdv();
                break;
            case 12:
                value = new AsnUTF8String();
                break;
            case 13:
                value = new AsnRelativeOID();
                break;
            case 16:
                value = new AsnSequence();
                break;
            case 17:
                value = new AsnSet();
                break;
            case 18:
                value = new AsnNumericString();
                break;
            case 19:
                value = new AsnPrintableString();
                break;
            case 20:
                value = new AsnTeletexString();
                break;
            case 21:
                value = new AsnVideotexString();
                break;
            case 22:
                value = new AsnIA5String();
                break;
            case 23:
                value = new AsnUniversalTime();
                break;
            case 24:
                value = new AsnGeneralizedTime();
                break;
            case 25:
                value = new AsnGraphicString();
                break;
            case 26:
                value = new AsnVisibleString();
                break;
            case 27:
                value = new AsnGeneralString();
                break;
            case 28:
                value = new AsnUniversalString();
                break;
            case 29:
                value = new AsnCharacterString();
                break;
            case 30:
                value = new AsnBMPString();
                break;
            default:
                break;
            }
            return value;
        }
        return null;
    }
    
    
}
