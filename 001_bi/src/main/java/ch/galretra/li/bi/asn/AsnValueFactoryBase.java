/*
 * Turns a decoded tag into a new value object. createValue accepts each of the four tag classes
 * and asks the overridable createValueForTag for a matching type. When that returns null, it falls
 * back to a generic holder chosen by whether the tag is constructed. The base mapping only knows
 * universal tags, so a subclass can override createValueForTag to map application,
 * context-specific or private tags. Returning null from an override keeps the fallback.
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

    @Override
    public final AsnValueBase createValue(final AsnDecodingContextInfo contextInfo, final AsnTag tag) throws AsnException {
        AsnValueBase value;

        switch (tag.getTagClass()) {
        case Universal:
        case Application:
        case ContextSpecific:
        case Private:
            // Every valid class takes the same path; the switch only screens out other constants.
            value = createValueForTag(contextInfo, tag);
            // Unmapped tags are kept rather than rejected. Constructed ones become
            // AsnUnknownStructure and all others become AsnUnknownExtension; both are given the
            // tag.
            if (value == null)
                if (tag.isConstructed())
                    value = new AsnUnknownStructure(tag);
                else
                    value = new AsnUnknownExtension(tag);
            break;

        default:
            // Reached only by a class constant other than the four above.
            throw new AsnInternalException("invalid tag class: " + tag.getTagClass());
        }

        return value;
    }

    /**
     * Returns null for any tag it does not map. contextInfo is not read here, hence the suppressed
     * warning; it is only available to overrides. Universal numbers that do not fit an int skip
     * the switch and also yield null.
     */
    @SuppressWarnings("unused")
    protected AsnValueBase createValueForTag(final AsnDecodingContextInfo contextInfo, final AsnTag tag) throws AsnException {
        // universal tag numbers
        if (tag.getTagClass() == AsnTagClass.Universal && tag.getTagNumber().isValueAnInt())
            switch (tag.getTagNumber().getValueAsInt()) {
            // Each known universal number maps to its ASN.1 type, built with a no-argument
            // constructor, unlike the unknown holders, which receive the tag. Number 0 is the
            // end-of-contents marker of indefinite-length encoding.
            case 0:
                return new AsnEndOfIndefiniteLengthContent();
            case 1:
                return new AsnBoolean();
            case 2:
                return new AsnInteger();
            case 3:
                return new AsnBitString();
            case 4:
                return new AsnOctetString();
            case 5:
                return new AsnNull();
            case 6:
                return new AsnObjectIdentifier();
            case 7:
                return new AsnObjectDescriptor();
            case 8:
                return new AsnExternal();
            case 9:
                return new AsnReal();
            case 10:
                return new AsnEnumerated();
            case 11:
                return new AsnEmbeddedPdv();
            case 12:
                return new AsnUTF8String();
            case 13:
                return new AsnRelativeOID();
            // Numbers 14 and 15 have no case, so they and any number above 30 reach default and
            // get the unknown fallback.
            case 16:
                return new AsnSequence();
            case 17:
                return new AsnSet();
            case 18:
                return new AsnNumericString();
            case 19:
                return new AsnPrintableString();
            case 20:
                return new AsnTeletexString();
            case 21:
                return new AsnVideotexString();
            case 22:
                return new AsnIA5String();
            case 23:
                return new AsnUniversalTime();
            case 24:
                return new AsnGeneralizedTime();
            case 25:
                return new AsnGraphicString();
            case 26:
                return new AsnVisibleString();
            case 27:
                return new AsnGeneralString();
            case 28:
                return new AsnUniversalString();
            case 29:
                return new AsnCharacterString();
            case 30:
                return new AsnBMPString();
            // Returning null instead of throwing hands the tag to the fallback in createValue.
            default:
                return null;
            }
        else
            return null;
    }
}
