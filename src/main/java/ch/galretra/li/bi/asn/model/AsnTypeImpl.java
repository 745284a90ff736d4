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

/**
 * An {@link AsnType} implementation.
 */
public final class AsnTypeImpl extends NamedItemBase implements AsnType
{
  /** The tag assigned to the type. */
  private final AsnTag tag;
  /** Whether the type has simple values only. */
  private final boolean simple;
  /**
   * Whether constructed encoding is explicitly allowed for the type, independently of how it is
   * presently specified. This also applies if the type is simple.
   */
  private final boolean constructedEncodingAllowed;
  /** The base type from which the present type is derived. */
  private final AsnType baseType;
  /** The module in which the type is defined. */
  private final AsnModule module;
  /** Whether the type can be extended. */
  private boolean extensionAllowed;
  /** Whether the type requires unique tags. */
  private final boolean uniqueTagsRequired;
  /** List of constraints that apply to the type independently of its fields. */
  private ShieldableArrayList<AsnConstraint> constraints;
  /** Fields of the type. */
  private NamedItemLinkedMap<AsnField> fields;


  /**
   * Creates a new instance of the type in the internal ITU-T X.680 module and adds the given
   * constraints to it.
   *
   * @param constructedEncodingAllowed
   *   Whether constructed encoding is allowed for the type.
   * @param name
   *   The name of the type.
   * @param tag
   *   The tag of the type. This must not be {@code null}.
   * @param simple
   *   Whether the type is simple.
   * @param constraints
   *   The constraints to be added to the type. This may be {@code null}.
   * @throws IllegalArgumentException
   *   A {@code null} value for a non-optional argument has been provided, the specification is
   *   inconsistent or a constraint cannot validate the type.
   */
  AsnTypeImpl(
    final boolean constructedEncodingAllowed, final String name, final AsnTag tag,
    final boolean simple, final AsnConstraint ... constraints)
  {
    // The chained constructor has already added this type to the internal module. If a constraint
    // fails canValidate, the exception is thrown after that registration.
    this(constructedEncodingAllowed, name, tag, simple);
    if (constraints != null)
      for (final AsnConstraint constraint : constraints)
        add(constraint);
  }


  /**
   * Creates a new instance of the type in the internal ITU-T X.680 module.
   *
   * @param constructedEncodingAllowed
   *   Whether constructed encoding is allowed for the type.
   * @param name
   *   The name of the type.
   * @param tag
   *   The tag of the type. This must not be {@code null}.
   * @param simple
   *   Whether the type is simple.
   * @throws IllegalArgumentException
   *   A {@code null} value for a non-optional argument has been provided or the specification is
   *   inconsistent.
   */
  AsnTypeImpl(
    final boolean constructedEncodingAllowed, final String name, final AsnTag tag,
    final boolean simple)
  {
    this(constructedEncodingAllowed, name, tag, AsnModules.ITU_T_X680_0207_INTERNAL, simple);
    // The type is registered only after the root constructor has finished all of its consistency
    // checks.
    AsnModules.ITU_T_X680_0207_INTERNAL.add(this);
  }


  /**
   * Creates a new root type instance.
   *
   * @param constructedEncodingAllowed
   *   Whether constructed encoding is allowed for the type.
   * @param name
   *   The name of the type.
   * @param tag
   *   The tag of the type. This must not be {@code null}.
   * @param module
   *   The module in which the type is defined.
   * @param simple
   *   Whether the type is simple.
   * @throws IllegalArgumentException
   *   A {@code null} tag has been provided, or the type isn't simple but its tag is primitive or
   *   constructed encoding isn't allowed.
   */
  AsnTypeImpl(
    final boolean constructedEncodingAllowed, final String name, final AsnTag tag, final
    AsnModule module, final boolean simple)
  {
    super(name);
    this.module = module;
    this.baseType = null;
    // A null tag is rejected here, before the primitive check below uses it.
    this.tag = ArgumentTool.nonNullArgument(tag);
    this.simple = simple;
    this.constructedEncodingAllowed = constructedEncodingAllowed;
    // Root types never require unique field tags.
    this.uniqueTagsRequired = false;

    // A complex type needs a non-primitive tag and must allow constructed encoding. A simple type
    // may use either nature.
    if (!simple) {
      if (tag.isPrimitive())
        throw new IllegalArgumentException(
          "inconsistent specification for type '" + name +
            "': isn't simple but says it is primitive");

      if (!constructedEncodingAllowed)
        throw new IllegalArgumentException(
          "inconsistent specification for type '" + name +
            "': isn't simple but says it doesn't allow constructed encoding");
    }
  }


  /**
   * Creates a new instance of the type using the tag of the base type.
   *
   * <p>The {@link #isUniqueTagsRequired()} flag's value will be determined by the value of the
   * same flag in {@code baseType}.</p>
   *
   * @param module
   *   The module in which the new type resides. This parameter is mandatory.
   * @param baseType
   *   The base type from which the present type is derived. This parameter is mandatory.
   * @param name
   *   The name of the type.
   * @throws IllegalArgumentException
   *   A {@code null} value for a non-optional argument has been provided.
   */
  public AsnTypeImpl(final AsnModuleImpl module, final AsnType baseType, final String name)
  {
    // baseType is checked for null before its tag is read.
    this(module, baseType, name, ArgumentTool.nonNullArgument(baseType).getTag());
  }


  /**
   * Creates a new instance of the type using the tag of the base type.
   *
   * @param module
   *   The module in which the new type resides. This parameter is mandatory.
   * @param baseType
   *   The base type from which the present type is derived. This parameter is mandatory.
   * @param name
   *   The name of the type.
   * @param uniqueTagsRequired
   *   Whether unique tags are required for the fields of the type.
   * @throws IllegalArgumentException
   *   A {@code null} value for a non-optional argument has been provided.
   */
  public AsnTypeImpl(
    final AsnModuleImpl module, final AsnType baseType, final String name,
    final boolean uniqueTagsRequired)
  {
    this(module, baseType, name, ArgumentTool.nonNullArgument(baseType).getTag(),
      uniqueTagsRequired);
  }


  /**
   * Creates a new instance of the type.
   *
   * <p>The {@link #isUniqueTagsRequired()} flag's value will be determined by the value of the
   * same flag in {@code baseType}.</p>
   *
   * @param module
   *   The module in which the new type resides. This parameter is mandatory.
   * @param baseType
   *   The base type from which the present type is derived. This parameter is mandatory.
   * @param name
   *   The name of the type.
   * @param tag
   *   The tag of the type. This parameter is mandatory.
   * @throws IllegalArgumentException
   *   A {@code null} value for a non-optional argument has been provided, or the tag is
   *   constructed although the base type doesn't allow it.
   */
  public AsnTypeImpl(
    final AsnModuleImpl module, final AsnType baseType, final String name, final AsnTag tag)
  {
    this(module, baseType, name, tag,
      ArgumentTool.nonNullArgument(baseType).isUniqueTagsRequired());
  }


  /**
   * Creates a new instance of the type and adds it to the module.
   *
   * @param module
   *   The module in which the new type resides. This parameter is mandatory.
   * @param baseType
   *   The base type from which the present type is derived. This parameter is mandatory.
   * @param name
   *   The name of the type.
   * @param tag
   *   The tag of the type. This parameter is mandatory.
   * @param uniqueTagsRequired
   *   Whether unique tags are required for the fields of the type.
   * @throws IllegalArgumentException
   *   A {@code null} value for a non-optional argument has been provided, or the tag is
   *   constructed although the base type doesn't allow it.
   */
  public AsnTypeImpl(
    final AsnModuleImpl module, final AsnType baseType, final String name, final AsnTag tag,
    final boolean uniqueTagsRequired)
  {
    super(name);

    // check tag
    if (tag.isConstructed() && !baseType.isConstructedEncodingAllowed())
      throw new IllegalArgumentException(
        "type '" + name + "' may not be 'constructed' as its base type '" + baseType +
          "' doesn't allow it");

    this.module = ArgumentTool.nonNullArgument(module);
    this.baseType = ArgumentTool.nonNullArgument(baseType);
    this.tag = ArgumentTool.nonNullArgument(tag);
    // Simplicity and constructed encoding come from the base type, not from the tag that is passed
    // in.
    this.simple = baseType.isSimple();
    this.constructedEncodingAllowed = baseType.isConstructedEncodingAllowed();
    this.uniqueTagsRequired = uniqueTagsRequired;

    // The module receives this instance once every final field is set. Extension permission,
    // constraints and fields are still empty at that point.
    module.add(this);
  }


  /**
   * Creates a new instance of an unknown type in the unknown module. No more information will be
   * available about the type.
   *
   * @param tag
   *   The tag that was found. This must not be {@code null}.
   * @param simple
   *   Whether the type is simple or complex.
   * @return
   *   The new type. The property {@link #isExtensionAllowed()} of the type will be {@code false}.
   */
  public static AsnType createUnknownType(final AsnTag tag, final boolean simple)
  {
    // A complex unknown type allows constructed encoding, which the root constructor requires. Its
    // tag must still not be primitive, or construction throws.
    return new AsnTypeImpl(
      !simple, simple ? AsnTypeNames.UNKNOWN_VALUE : AsnTypeNames.UNKNOWN_STRUCTURE, tag, AsnModules.UNKNOWN, simple);
  }


  /**
   * Returns the ASN module in which the type is defined.
   */
  @Override
  public final AsnModule getModule()
  {
    return module;
  }


  /**
   * Returns the tag that applies to the type.
   */
  @Override
  public final AsnTag getTag()
  {
    return tag;
  }


  /**
   * Derives a tag from the present type using the given class and number and the same nature
   * (primitive or constructed) as the present type.
   *
   * @param tagClass
   *   The {@link AsnTagClass} of the new tag.
   * @param tagNumber
   *   The tag number of the new tag.
   * @return
   *   The derived tag.
   * @throws IllegalArgumentException
   *   An invalid argument has been provided. Derived tags may not be of the
   *   {@link AsnTagClass#Universal} type.
   */
  @Override
  public final AsnTag deriveTag(final AsnTagClass tagClass, final int tagNumber)
  {
    // Only this general method can be given a class, so it is the only one that needs to reject
    // Universal.
    if (tagClass == AsnTagClass.Universal)
      throw new IllegalArgumentException("cannot derive tags of type Universal");
    // The nature of this type's tag is kept. A constructed tag therefore derives a constructed tag
    // of the new class.
    return new AsnTagImpl(tagClass, tag.getTagNature(), tagNumber);
  }


  /**
   * Derives an {@link AsnTagClass#Application} tag from the present type using the given tag
   * number and the same nature (primitive or constructed) as the present type.
   *
   * @param tagNumber
   *   The tag number of the new tag.
   * @return
   *   The derived tag.
   */
  @Override
  public final AsnTag deriveApplicationTag(final int tagNumber)
  {
    return new AsnTagImpl(AsnTagClass.Application, tag.getTagNature(), tagNumber);
  }


  /**
   * Derives an {@link AsnTagClass#ContextSpecific} tag from the present type using the given tag
   * number and the same nature (primitive or constructed) as the present type.
   *
   * @param tagNumber
   *   The tag number of the new tag.
   * @return
   *   The derived tag.
   */
  @Override
  public final AsnTag deriveContextTag(final int tagNumber)
  {
    return new AsnTagImpl(AsnTagClass.ContextSpecific, tag.getTagNature(), tagNumber);
  }


  /**
   * Derives an {@link AsnTagClass#Private} tag from the present type using the given tag number
   * and the same nature (primitive or constructed) as the present type.
   *
   * @param tagNumber
   *   The tag number of the new tag.
   * @return
   *   The derived tag.
   */
  @Override
  public final AsnTag derivePrivateTag(final int tagNumber)
  {
    return new AsnTagImpl(AsnTagClass.Private, tag.getTagNature(), tagNumber);
  }


  /**
   * Whether the given tag can be encoded by the type.
   *
   * <p>A tag of the same nature as the type's tag is always compatible. Otherwise a constructed
   * tag requires constructed encoding to be allowed and a primitive tag requires the type to be
   * simple.</p>
   *
   * @param tagToCheck
   *   The tag to be checked. This must not be {@code null}.
   * @return
   *   {@code true} if the tag can be encoded, {@code false} otherwise.
   */
  @Override
  public final boolean isCompatible(final AsnTag tagToCheck)
  {
    // simple check - cheap.
    if (tag.getTagNature() == tagToCheck.getTagNature())
      return true;

    // The natures differ here. A constructed tag needs constructed encoding to be allowed, and a
    // primitive tag needs a simple type. For example, a simple type that allows constructed
    // encoding accepts both natures.
    if (tagToCheck.isConstructed())
      return constructedEncodingAllowed;
    else
      return simple;
  }


  /**
   * Checks whether the given tag can be encoded by the type.
   *
   * @param tagToCheck
   *   The tag to be checked. This must not be {@code null}.
   * @throws IllegalArgumentException
   *   The type cannot encode the provided tag.
   */
  @Override
  public final void checkCompatible(final AsnTag tagToCheck) throws IllegalArgumentException
  {
    // simple check - cheap.
    if (tag.getTagNature() == tagToCheck.getTagNature())
      return;

    // This mirrors isCompatible, but throws where isCompatible would return false.
    if (tagToCheck.isConstructed()) {
      if (!constructedEncodingAllowed)
        throw new IllegalArgumentException("may not be constructed");
    }
    else if (!simple)
      throw new IllegalArgumentException("may not be primitive");
  }


  /**
   * Returns whether the type is simple.
   *
   * <p>Types defining individual values that do not have multiple fields (for example INTEGER) are
   * simple.</p>
   */
  @Override
  public final boolean isSimple()
  {
    return simple;
  }


  /**
   * Returns whether the type is complex.
   *
   * <p>Types that may have multiple fields (for example SEQUENCE) are complex.</p>
   */
  @Override
  public final boolean isComplex()
  {
    return !simple;
  }


  /**
   * Returns whether the type allows for constructed encoding.
   */
  @Override
  public final boolean isConstructedEncodingAllowed()
  {
    return constructedEncodingAllowed;
  }


  /**
   * Returns whether the type is not derived from any other type.
   */
  @Override
  public final boolean isRootType()
  {
    return baseType == null;
  }


  /**
   * Returns the base type from which the present type is derived.
   */
  @Override
  public final AsnType getBaseType()
  {
    return baseType;
  }


  /**
   * Returns the "ultimate" base type.
   */
  @Override
  public final AsnType getRootType()
  {
    // Recurses up the base chain. A root type returns itself.
    return baseType == null ? this : baseType.getRootType();
  }


  /**
   * Returns whether the type is derived from another type. A {@code null} argument always yields
   * {@code true}.
   */
  @Override
  public final boolean isDerivedFrom(final AsnType baseTypeToCheckFor)
  {
    // yes, if the base type has been found here on this level...
    // ... or if the base type has already been found in a further upper level.
    return baseTypeToCheckFor == null || baseType == baseTypeToCheckFor || (
      baseType != null && baseType.isDerivedFrom(baseTypeToCheckFor));
  }


  /**
   * Returns whether the type is allowed to be extended.
   */
  @Override
  public final boolean isExtensionAllowed()
  {
    // Defaults to false and can be changed after construction. It takes part in isEqualTo and
    // computeHashCode, so changing it changes equality.
    return extensionAllowed;
  }


  /**
   * Configures whether the type is allowed to be extended.
   */
  public final void setExtensionAllowed(final boolean extensionAllowed)
  {
    this.extensionAllowed = extensionAllowed;
  }


  /**
   * Returns whether unique tags will be required for the fields of the type.
   *
   * @return
   *   {@code true} if unique tags are required for all fields in the type, {@code false} if not.
   */
  @Override
  public final boolean isUniqueTagsRequired()
  {
    return uniqueTagsRequired;
  }


  /**
   * Returns whether the type itself has constraints (without considering the base type).
   */
  @Override
  public final boolean hasConstraints()
  {
    // The list is created lazily, so a null list and an empty list both mean no constraints.
    return constraints != null && constraints.size() > 0;
  }


  /**
   * Returns whether the type or any of its base types has constraints.
   */
  @Override
  public final boolean hasAnyConstraints()
  {
    return hasConstraints() || (baseType != null && baseType.hasAnyConstraints());
  }


  /**
   * Returns the constraints that have been added to the type itself (without considering the base
   * type).
   *
   * <p>If no constraint has been added then {@code null} will be returned.</p>
   */
  @Override
  public final ReadOnlyCollection<AsnConstraint> getConstraints()
  {
    // Returns null when none have been added, so check hasConstraints() first.
    return constraints;
  }


  /**
   * Adds a new constraint to the type.
   *
   * @throws IllegalArgumentException
   *   The constraint is {@code null} or cannot validate the present type.
   */
  public final void add(final AsnConstraint constraint)
  {
    if (constraint == null)
      throw new IllegalArgumentException("constraint may not be null");
    // Each constraint must accept this exact type. A rejected constraint leaves the list
    // unchanged.
    if (!constraint.canValidate(this))
      throw new IllegalArgumentException(
        "constraint " + constraint.getClass().getName() + " cannot validate type '" + getName() +
          "'");
    // The list is created on the first add.
    if (constraints == null)
      constraints = new ShieldableArrayList<>();
    constraints.add(constraint);
  }


  /**
   * Returns whether the type itself has fields (without considering the base type).
   */
  @Override
  public final boolean hasFields()
  {
    return fields != null && fields.size() > 0;
  }


  /**
   * Returns the fields that have been added to the type itself, or {@code null} if none have been
   * added.
   */
  @Override
  public final ReadOnlyNamedItemMap<AsnField> getFields()
  {
    return fields;
  }


  /**
   * Returns the field that has the given tag. If a field with the given tag is not part of the type
   * then {@code null} will be returned.
   */
  @Override
  public final AsnField getFieldByTag(final AsnTag tag)
  {
    // A linear scan using isSame, not equals. When tags need not be unique, the first field with
    // the tag is returned.
    if (tag != null && fields != null)
      for (final AsnField field : fields)
        if (tag.isSame(field.getTag()))
          return field;

    return null;
  }


  /**
   * Adds a field to the type.
   *
   * @throws IllegalArgumentException
   *   The type is simple and doesn't have fields, or the field is {@code null}, or another field
   *   of the same name has already been added to the type, or unique tags are required and
   *   another field has the same tag.
   */
  public final void add(final AsnField field)
  {
    if (isSimple())
      throw new IllegalArgumentException("cannot add field to simple type '" + getName() + "'");
    if (field == null)
      throw new IllegalArgumentException("field may not be null");
    // The map is created lazily, and only for complex types, since simple ones were rejected
    // above.
    if (fields == null)
      fields = new NamedItemLinkedMap<>();
    if (simple)
      throw new IllegalArgumentException(
        "cannot add field with name '" + field.getName() + "' to _simple_ type '" + getName() +
          "'");
    // Field names must be unique in every type. Tags must be unique only when uniqueTagsRequired
    // is set.
    if (fields.containsKey(field.getName()))
      throw new IllegalArgumentException(
        "a field with name '" + field.getName() + "' is already present in type '" + getName() +
          "'");
    if (uniqueTagsRequired) {
      final AsnField existingField = getFieldByTag(field.getTag());
      if (existingField != null)
        throw new IllegalArgumentException(
          "existing field '" + existingField.getName() + "' has the same tag (" + field.getTag() +
            ") as the new field '" + field.getName() + "' in type '" + getName() + "'");
    }

    fields.put(field);
  }


  /**
   * Whether the type equals another one.
   */
  @Override
  protected boolean isEqualTo(final Object compare)
  {
    final AsnTypeImpl comp = (AsnTypeImpl) compare;
    // The module is not compared. baseType, constraints and fields are compared by their own
    // equality, so a base type is compared recursively.
    return super.isEqualTo(compare) && CompareTool.areEqual(tag, comp.tag)
      && simple == comp.simple
      && constructedEncodingAllowed == comp.constructedEncodingAllowed
      && CompareTool.areEqual(baseType, comp.baseType)
      && extensionAllowed == comp.extensionAllowed
      && uniqueTagsRequired == comp.uniqueTagsRequired
      && CompareTool.areEqual(constraints, comp.constraints)
      && CompareTool.areEqual(fields, comp.fields);
  }


  /**
   * Computes a hash code from the provided hash code.
   */
  @Override
  protected int computeHashCode(final int baseHash)
  {
    // Combines the same fields as isEqualTo, so equal types hash alike. The module is left out in
    // both.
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
   * Returns a detailed description of the type including its tag, base type, fields and
   * constraints.
   */
  public String dump()
  {
    final StringBuffer buf = new StringBuffer(super.toString());

    buf.append(" ::= [tag: ");
    buf.append(tag);
    buf.append("] ");
    if (baseType != null)
      buf.append(baseType);
    buf.append(" {");

    // Example outputs are " { a, b, ... }" with fields and extensions, " { ... }" with extensions
    // only, and " {}" with neither.
    if (fields != null && fields.size() > 0) {
      boolean first = true;
      final Iterator<AsnField> fieldIterator = fields.valueIterator();
      while (fieldIterator.hasNext()) {
        buf.append(first ? " " : ", ");
        buf.append(fieldIterator.next().toString());
        first = false;
      }
      if (extensionAllowed)
        buf.append(first ? " ..." : ", ...");

      buf.append(" ");
    }
    else if (extensionAllowed)
      buf.append(" ... ");
    buf.append("}");

    // Constraints follow the closing brace, separated by commas, for example "} SIZE(1..4),
    // STRUCTURE".
    if (constraints != null && constraints.size() > 0) {
      boolean first = true;
      for (final AsnConstraint constraint : constraints) {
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
    final StringBuilder buf = new StringBuilder(getName());
    // Only types outside these two modules get a module suffix, for example "Foo (Bar)".
    if (module != AsnModules.ITU_T_X680_0207 && module != AsnModules.UNKNOWN) {
      buf.append(" (");
      buf.append(module.getName());
      buf.append(")");
    }
    return buf.toString();
  }
}
