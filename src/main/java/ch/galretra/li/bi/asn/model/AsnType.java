package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.AsnTagClass;
import ch.galretra.li.bi.util.NamedItem;
import ch.galretra.li.bi.util.ReadOnlyCollection;
import ch.galretra.li.bi.util.ReadOnlyNamedItemMap;

/** ASN.1 type as it is used in modules describing a syntax.
    <p>
    Each type is either a {@linkplain #isSimple() simple} or {@linkplain #isComplex() complex} type.  Furthermore each
    type may have {@linkplain #hasConstraints() constraints}, {@linkplain #hasAnyConstraints() direct or indirect
    constraints} and {@linkplain #hasFields() fields}.
*/
public interface AsnType
    extends NamedItem
{
    /** The syntax module this type is belonging to. */
    AsnModule getModule();

    /** Returns the tag marking this type is associated with. */
    AsnTag getTag();

    /** Derives a new tag with the specified tag class and number from the current tag. */
    AsnTag deriveTag(AsnTagClass tagClass, int tagNumber);

    /** Derives a new {@linkplain AsnTagClass#Application application tag} from the {@linkplain #getTag() current tag}. */
    AsnTag deriveApplicationTag(int tagNumber);

    /** Derives a new {@linkplain AsnTagClass#ContextSpecific context tag} from the {@linkplain #getTag() current tag}. */
    AsnTag deriveContextTag(int tagNumber);

    /** Derives a new {@linkplain AsnTagClass#Private private tag} from the {@linkplain #getTag() current tag}. */
    AsnTag derivePrivateTag(int tagNumber);

    /** Determines if the specified tag is compatible with this type. */
    boolean isCompatible(AsnTag tag);

    /** Assures the specified tag is compatible with this type. */
    void checkCompatible(AsnTag tag) throws IllegalArgumentException;

    /** Determines whether this type represents a simple value. */
    boolean isSimple();

    /** Determines whether this type represents a complex value. */
    boolean isComplex();

    /** Determines whether this type is allowed to have a constructed encoding. */
    boolean isConstructedEncodingAllowed();

    /** Determines whether this type is a root type or derived from a base type. */
    boolean isRootType();

    /** Returns the base type of this type. */
    AsnType getBaseType();

    /** Returns the root base type of this type. */
    AsnType getRootType();

    /** Determines whether this type is (indirectly) derived from the specified base type. */
    boolean isDerivedFrom(AsnType type);

    /** Determines whether this type allows extensions. */
    boolean isExtensionAllowed();

    /** Determines whether the tags of this type's fields are required to be unique. */
    boolean isUniqueTagsRequired();

    /** Determines whether this type has constraints, or is lacking them. */
    boolean hasConstraints();

    /** Determines whether this type or any element it contains, like fields and sub-types, has constraints. */
    boolean hasAnyConstraints();

    /** Returns the constraints associated with this type in a read-only collection. */
    ReadOnlyCollection<AsnConstraint> getConstraints();

    /** Returns whether this type contains fields, or doesn't have any. */
    boolean hasFields();

    /** Returns the fields this type contains in a read-only collection. */
    ReadOnlyNamedItemMap<AsnField> getFields();

    /** Returns the field contained in this type that is identified by the specified tag. */
    AsnField getFieldByTag(AsnTag tag);
}
