/*
 * Models an ASN.1 type definition: its tag, whether it is simple or complex, whether constructed
 * encoding is allowed, its base type chain and owning module, plus constraints and named fields.
 * Root types come from the package-private constructors and have no base type; derived types come
 * from the public constructors, which copy the simple and constructed-encoding flags from the base
 * type and register the new type in the given module. Constraints and fields start as null and are
 * created on the first add, which validates each entry. Equality and hashing cover all of this
 * state except the module.
 */
package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnTag;
import ch.galretra.li.bi.asn.AsnTagClass;
import ch.galretra.li.bi.asn.AsnTagImpl;
import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;
import ch.galretra.li.bi.util.NamedItemBase;
import ch.galretra.li.bi.util.NamedItemLinkedMap;
import ch.galretra.li.bi.util.ReadOnlyCollection;
import ch.galretra.li.bi.util.ReadOnlyNamedItemMap;
import ch.galretra.li.bi.util.ShieldableArrayList;

import java.util.Iterator;

public final class AsnTypeImpl extends NamedItemBase implements AsnType
{
    private final AsnTag tag;
    private final boolean simple;
    private final boolean constructedEncodingAllowed;
    private final AsnType baseType;
    private final AsnModule module;
    private boolean extensionAllowed;
    private final boolean uniqueTagsRequired;

    private ShieldableArrayList<AsnConstraint> constraints;
    private NamedItemLinkedMap<AsnField> fields;

    // used internally for creation of known types
    AsnTypeImpl(
        final boolean constructedEncodingAllowed,
        final String name,
        final AsnTag tag,
        final boolean simple,
        final AsnConstraint... constraints)
    {
        // Every constraint goes through add(AsnConstraint), so each one must pass canValidate
        // against this type after the other constructor has set its flags and tag. A null varargs
        // array adds nothing.
        this(constructedEncodingAllowed, name, tag, simple);
        if (constraints != null)
        {
            for(final AsnConstraint constraint : constraints)
            {
                add(constraint);
            }
        }
    }

    /**
     * Builds a root type for the internal module and then adds it to
     * AsnModules.ITU_T_X680_0207_INTERNAL. Registration comes after this(...) returns, so the
     * module only ever receives a fully initialised object.
     */
    AsnTypeImpl(
        final boolean constructedEncodingAllowed,
        final String name,
        final AsnTag tag,
        final boolean simple)
    {
        this(constructedEncodingAllowed, name, tag, AsnModules.ITU_T_X680_0207_INTERNAL, simple);
        AsnModules.ITU_T_X680_0207_INTERNAL.add(this);
    }

    /**
     * Root-type constructor. With a null baseType, isRootType is true, and uniqueTagsRequired is
     * fixed to false. A complex type must use a non-primitive tag and allow constructed encoding;
     * for example, simple=false with a primitive tag throws. This constructor does not register
     * the type in any module.
     */
    AsnTypeImpl(
        final boolean constructedEncodingAllowed,
        final String name,
        final AsnTag tag,
        final AsnModule module,
        final boolean simple)
    {
        super(name);

        this.module = module;
        this.baseType = null;
        this.tag = ArgumentTool.nonNullArgument(tag);
        this.simple = simple;
        this.constructedEncodingAllowed = constructedEncodingAllowed;

        this.uniqueTagsRequired = false;

        if (!simple)
        {
            if (tag.isPrimitive())
            {
                throw new IllegalArgumentException("inconsistent specification for type '" + name + "': isn't simple but says it is primitive");
            }

            if (!constructedEncodingAllowed)
            {
                throw new IllegalArgumentException("inconsistent specification for type '" + name + "': isn't simple but says it doesn't allow constructed encoding");
            }
        }
    }

    /**
     * Derived type that reuses the base type's tag. A null baseType is rejected before getTag is
     * called.
     */
    public AsnTypeImpl(
        final AsnModuleImpl module,
        final AsnType baseType,
        final String name)
    {
        this(module, baseType, name, ArgumentTool.nonNullArgument(baseType).getTag());
    }

    /**
     * Same as the previous constructor, but with an explicit uniqueTagsRequired instead of the
     * base type's setting.
     */
    public AsnTypeImpl(
        final AsnModuleImpl module,
        final AsnType baseType,
        final String name,
        final boolean uniqueTagsRequired)
    {
        this(module, baseType, name, ArgumentTool.nonNullArgument(baseType).getTag(), uniqueTagsRequired);
    }

    /**
     * Derived type with its own tag, taking uniqueTagsRequired from the base type.
     */
    public AsnTypeImpl(
        final AsnModuleImpl module,
        final AsnType baseType,
        final String name,
        final AsnTag tag)
    {
        this(module, baseType, name, tag, ArgumentTool.nonNullArgument(baseType).isUniqueTagsRequired());
    }

    /**
     * Main derived-type constructor. The simple and constructedEncodingAllowed flags come from the
     * base type, not from the tag; the tag only has to be consistent with them.
     */
    public AsnTypeImpl(
        final AsnModuleImpl module,
        final AsnType baseType,
        final String name,
        final AsnTag tag,
        final boolean uniqueTagsRequired)
    {
        super(name);

        // Rejects a constructed tag when the base type forbids constructed encoding. A primitive
        // tag on a base that allows constructed encoding passes.
        if (tag.isConstructed() && !baseType.isConstructedEncodingAllowed())
        {
            throw new IllegalArgumentException("type '" + name + "' may not be 'constructed' as its base type '" + baseType + "' doesn't allow it");
        }
        this.module = ArgumentTool.nonNullArgument(module);
        this.baseType = ArgumentTool.nonNullArgument(baseType);
        this.tag = ArgumentTool.nonNullArgument(tag);
        this.simple = baseType.isSimple();
        this.constructedEncodingAllowed = baseType.isConstructedEncodingAllowed();
        this.uniqueTagsRequired = uniqueTagsRequired;

        // Registration runs last, once every final field is set.
        module.add(this);
    }


    /**
     * A simple unknown type gets constructedEncodingAllowed=false, and a complex one gets true.
     * This keeps the root constructor's consistency checks satisfied, provided a complex unknown
     * is given a non-primitive tag. The type belongs to AsnModules.UNKNOWN but is not added to it.
     */
    public static AsnType createUnknownType(final AsnTag tag, final boolean simple)
    {
        return new AsnTypeImpl(
            !simple,
            simple ? AsnTypeNames.UNKNOWN_VALUE : AsnTypeNames.UNKNOWN_STRUCTURE,
            tag,
            AsnModules.UNKNOWN,
            simple);
    }

    public final AsnModule getModule()
    {
        return module;
    }

    public final AsnTag getTag()
    {
        return tag;
    }

    /**
     * The new tag keeps this type's tag nature (primitive or constructed) and changes only the
     * class and number. Universal is refused here, while the three shortcuts below skip that check
     * because their class is fixed.
     */
    public final AsnTag deriveTag(final AsnTagClass tagClass, final int tagNumber)
    {
        if (tagClass == AsnTagClass.Universal)
        {
            throw new IllegalArgumentException("cannot derive tags of type Universal");
        }
        return new AsnTagImpl(tagClass, tag.getTagNature(), tagNumber);
    }

    public final AsnTag deriveApplicationTag(final int tagNumber)
    {
        return new AsnTagImpl(AsnTagClass.Application, tag.getTagNature(), tagNumber);
    }

    public final AsnTag deriveContextTag(final int tagNumber)
    {
        return new AsnTagImpl(AsnTagClass.ContextSpecific, tag.getTagNature(), tagNumber);
    }

    public final AsnTag derivePrivateTag(final int tagNumber)
    {
        return new AsnTagImpl(AsnTagClass.Private, tag.getTagNature(), tagNumber);
    }

    /**
     * If the natures match, the tag is accepted. Otherwise a constructed tag needs
     * constructedEncodingAllowed and a primitive tag needs a simple type. For example, a simple
     * type that allows constructed encoding accepts both natures, while a complex type rejects any
     * primitive tag that differs from its own.
     */
    public final boolean isCompatible(final AsnTag tagToCheck)
    {
        if (tag.getTagNature() == tagToCheck.getTagNature())
        {
            return true;
        }
        else if (tagToCheck.isConstructed())
        {
            return constructedEncodingAllowed;
        }
        else
        {
            return simple;
        }
    }

    /**
     * Same decision as isCompatible, but it throws instead of returning false, so a caller gets
     * the reason.
     */
    public final void checkCompatible(final AsnTag tagToCheck) throws IllegalArgumentException
    {
        if (tag.getTagNature() != tagToCheck.getTagNature())
        {
            if (tagToCheck.isConstructed())
            {
                if (!constructedEncodingAllowed)
                {
                    throw new IllegalArgumentException("may not be constructed");
                }
            }
            else if (!simple)
            {
                throw new IllegalArgumentException("may not be primitive");
            }
        }
    }

    public final boolean isSimple()
    {
        return simple;
    }

    public final boolean isComplex()
    {
        return !simple;
    }

    public final boolean isConstructedEncodingAllowed()
    {
        return constructedEncodingAllowed;
    }

    public final boolean isRootType()
    {
        return baseType == null;
    }

    public final AsnType getBaseType()
    {
        return baseType;
    }

    /**
     * Recurses up the base type chain until it reaches a type with no base; a root type returns
     * itself.
     */
    public final AsnType getRootType()
    {
        return (baseType == null) ? this : baseType.getRootType();
    }

    /**
     * A null argument counts as a match. For example, with C based on B and B based on A,
     * C.isDerivedFrom(A) checks B==A (false) and then B.isDerivedFrom(A) finds A as B's base
     * (true). A.isDerivedFrom(A) is false, because a type is not derived from itself.
     */
    public final boolean isDerivedFrom(final AsnType baseTypeToCheckFor)
    {
        return baseTypeToCheckFor == null ||
               baseType == baseTypeToCheckFor ||
               (baseType != null && baseType.isDerivedFrom(baseTypeToCheckFor));
    }

    public final boolean isExtensionAllowed()
    {
        return extensionAllowed;
    }

    /**
     * This is the only flag that can change after construction. It feeds equality, hashing and the
     * "..." marker in dump, so changing it while the type sits in a hashed collection changes its
     * hash.
     */
    public final void setExtensionAllowed(final boolean extensionAllowed)
    {
        this.extensionAllowed = extensionAllowed;
    }

    public final boolean isUniqueTagsRequired()
    {
        return uniqueTagsRequired;
    }

    public final boolean hasConstraints()
    {
        return (constraints != null && constraints.size() > 0);
    }

    /**
     * Also checks the whole base type chain, so a derived type with no constraints of its own
     * still reports its ancestors' constraints.
     */
    public final boolean hasAnyConstraints()
    {
        return hasConstraints() || (baseType != null && baseType.hasAnyConstraints());
    }

    /**
     * Returns null until the first constraint is added; callers should test hasConstraints first.
     */
    public final ReadOnlyCollection<AsnConstraint> getConstraints()
    {
        return constraints;
    }

    /**
     * Each constraint must declare that it can validate this type. The list is created on first
     * use and keeps insertion order.
     */
    public final void add(final AsnConstraint constraint)
    {
        if (constraint == null)
        {
            throw new IllegalArgumentException("constraint may not be null");
        }
        if (!constraint.canValidate(this))
        {
            throw new IllegalArgumentException("constraint " + constraint.getClass().getName() + " cannot validate type '" + getName() + "'");
        }
        if (constraints == null)
        {
            constraints = new ShieldableArrayList<AsnConstraint>();
        }
        constraints.add(constraint);
    }

    public final boolean hasFields()
    {
        return (fields != null && fields.size() > 0);
    }

    /**
     * Returns null until the first field is added.
     */
    public final ReadOnlyNamedItemMap<AsnField> getFields()
    {
        return fields;
    }

    /**
     * Scans the fields in insertion order and returns the first one whose tag isSame as the given
     * tag. A null tag, or no fields, gives null.
     */
    public final AsnField getFieldByTag(final AsnTag tag)
    {
        if (tag != null && fields != null)
        {
            for (final AsnField candidate : fields)
            {
                if (tag.isSame(candidate.getTag()))
                {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Fields may only be added to complex types, names must be unique within the type, and tags
     * must be unique as well when uniqueTagsRequired is set. Every check runs before put, so a
     * rejected field leaves the map unchanged.
     */
    public final void add(final AsnField field)
    {
        if (isSimple())
        {
            throw new IllegalArgumentException("cannot add field to simple type '" + getName() + "'");
        }
        if (field == null)
        {
            throw new IllegalArgumentException("field may not be null");
        }
        if (fields == null)
        {
            fields = new NamedItemLinkedMap<AsnField>();
        }
        if (simple)
        {
            throw new IllegalArgumentException("cannot add field with name '" + field.getName() + "' to _simple_ type '" + getName() + "'");
        }
        if (fields.containsKey(field.getName()))
        {
            throw new IllegalArgumentException("a field with name '" + field.getName() + "' is already present in type '" + getName() + "'");
        }
        // When uniqueTagsRequired is set, this reuses getFieldByTag, so two fields with different
        // names but the same tag are refused.
        if (uniqueTagsRequired)
        {
            final AsnField existingField = getFieldByTag(field.getTag());
            if (existingField != null)
            {
                throw new IllegalArgumentException(
                    "existing field '" + existingField.getName() + "' has the same tag (" + field.getTag() + ") as the new field '" + field.getName() + "' in type '" + getName() + "'");
            }
        }
        fields.put(field);
    }

    /**
     * Compares the name through the base class and then every field except module. Two same-named
     * types from different modules therefore compare equal if the rest matches.
     */
    @Override
    protected boolean isEqualTo(final Object compare)
    {
        final AsnTypeImpl comp = (AsnTypeImpl) compare;
        return
            super.isEqualTo(compare) &&
                CompareTool.areEqual(tag, comp.tag) &&
                simple == comp.simple &&
                constructedEncodingAllowed == comp.constructedEncodingAllowed &&
                CompareTool.areEqual(baseType, comp.baseType) &&
                extensionAllowed == comp.extensionAllowed &&
                uniqueTagsRequired == comp.uniqueTagsRequired &&
                CompareTool.areEqual(constraints, comp.constraints) &&
                CompareTool.areEqual(fields, comp.fields);
    }

    @Override
    protected int computeHashCode(final int baseHash)
    {
        // Hashes the same members that isEqualTo compares, in the same set, so equal objects give
        // equal hashes.
        int hash = super.computeHashCode(baseHash);
        hash = HashCodeTool.addHashCode(hash, tag);
        hash = HashCodeTool.addHashCode(hash, simple);
        hash = HashCodeTool.addHashCode(hash, constructedEncodingAllowed);
        hash = HashCodeTool.addHashCode(hash, baseType);
        hash = HashCodeTool.addHashCode(hash, extensionAllowed);
        hash = HashCodeTool.addHashCode(hash, uniqueTagsRequired);
        hash = HashCodeTool.addHashCode(hash, constraints);
        hash = HashCodeTool.addHashCode(hash, fields);
        return hash;
    }

    /**
     * generates a comprehensive representation of the type definition,
     * but omits a possibly existing module name.
     *
     * @return Java-String containing a definition-like description of this type
     */
    public String dump()
    {
        // Produces the base-class string, then " ::= [tag: T] ", the base type if there is one,
        // then a braced field list and any constraints. For example, fields a and b with extension
        // allowed give "{ a, b, ... }", and no fields with extension allowed gives "{ ... }".
        final StringBuffer buf = new StringBuffer(super.toString());
        buf.append(" ::= [tag: ");
        buf.append(tag);
        buf.append("] ");
        if (baseType != null)
        {
            buf.append(baseType);
        }
        buf.append(" {");
        // Inside the field branch, first is always false after the loop, so "..." is appended with
        // a comma separator after the last field.
        if (fields != null && fields.size() > 0)
        {
            boolean first = true;
            for(final Iterator<AsnField> i = fields.valueIterator(); i.hasNext();)
            {
                buf.append(first ? " " : ", ");
                buf.append(i.next().toString());
                first = false;
            }
            if (extensionAllowed)
            {
                buf.append(first ? " ..." : ", ...");
            }
            buf.append(" ");
        }
        else if (extensionAllowed)
        {
            buf.append(" ... ");
        }
        buf.append("}");
        // Constraints follow the closing brace, with the first one preceded by a space and the
        // others by commas.
        if (constraints != null && constraints.size() > 0)
        {
            boolean first = true;
            for (final AsnConstraint constraint : constraints)
            {
                buf.append(first ? " " : ", ");
                buf.append(constraint.toString());
                first = false;
            }
        }
        return buf.toString();
    }

    @Override
    public String toString()
    {
        final StringBuffer buf = new StringBuffer(getName());
        // Appends the module name in parentheses unless the module is AsnModules.ITU_T_X680_0207
        // or AsnModules.UNKNOWN.
        if (module != AsnModules.ITU_T_X680_0207 && module != AsnModules.UNKNOWN)
        {
            buf.append(" (");
            buf.append(module.getName());
            buf.append(")");
        }
        return buf.toString();
    }
}
