package ch.galretra.li.bi.asn.model;

import ch.galretra.li.bi.asn.AsnTags;

/**
 * A list of standard types.
 */
public final class AsnTypes
{
  /** A convenience constant for a complex type. */
  private static final boolean COMPLEX = false;
  /** A convenience constant for a simple type. */
  private static final boolean SIMPLE = true;


  /** A convenience constant for an always constructed type. */
  private static final boolean ALWAYS_CONSTRUCTED = true;

  /** A convenience constant for an optionally constructed type. */
  private static final boolean CONSTRUCTED_ALLOWED = true;

  /** A convenience constant for an always primitive type. */
  private static final boolean ALWAYS_PRIMITIVE = false;


  // not instantiable
  private AsnTypes()
  {
  }


  /**
   * A special type that is used to determine the end of indefinite-length encoded content. This is
   * always primitive.
   */
  public static final AsnType END_OF_INDEFINITE_LENGTH_CONTENT =
    new AsnTypeImpl(ALWAYS_PRIMITIVE, AsnTypeNames.END_OF_INDEFINITE_LENGTH_CONTENT,
      AsnTags.END_OF_INDEFINITE_LENGTH_CONTENT, SIMPLE);

  /** A boolean type. This is always primitive. */
  public static final AsnType BOOLEAN =
    new AsnTypeImpl(ALWAYS_PRIMITIVE, AsnTypeNames.BOOLEAN, AsnTags.BOOLEAN, SIMPLE);

  /** An integer type. This is always primitive. */
  public static final AsnType INTEGER =
    new AsnTypeImpl(ALWAYS_PRIMITIVE, AsnTypeNames.INTEGER, AsnTags.INTEGER, SIMPLE);

  /** A bit string type. This may be primitive or constructed. */
  public static final AsnType BIT_STRING =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.BIT_STRING, AsnTags.BIT_STRING, SIMPLE);

  /** An octet string type. This may be primitive or constructed (!). */
  public static final AsnType OCTET_STRING =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.OCTET_STRING, AsnTags.OCTET_STRING, SIMPLE);

  /** The NULL type. This is always primitive. */
  public static final AsnType NULL =
    new AsnTypeImpl(ALWAYS_PRIMITIVE, AsnTypeNames.NULL, AsnTags.NULL, SIMPLE);

  /** An OID type. This is always primitive. */
  public static final AsnType OBJECT_IDENTIFIER =
    new AsnTypeImpl(ALWAYS_PRIMITIVE, AsnTypeNames.OBJECT_IDENTIFIER, AsnTags.OBJECT_IDENTIFIER,
      SIMPLE,
      new AsnConstraintOID());

  /** An object descriptor type. This is always primitive. */
  public static final AsnType OBJECT_DESCRIPTOR =
    new AsnTypeImpl(ALWAYS_PRIMITIVE, AsnTypeNames.OBJECT_DESCRIPTOR, AsnTags.OBJECT_DESCRIPTOR,
      SIMPLE);

  /** An external type. This is a complex, constructed type. */
  public static final AsnType EXTERNAL =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.EXTERNAL, AsnTags.EXTERNAL, COMPLEX,
      new AsnConstraintStructure());

  /** A real type. This is always primitive. */
  public static final AsnType REAL =
    new AsnTypeImpl(ALWAYS_PRIMITIVE, AsnTypeNames.REAL, AsnTags.REAL, SIMPLE);

  /**
   * An enumerated type. This is always primitive and considered a non-negative integer by default
   * (enumeration identifiers are numbered).
   */
  public static final AsnType ENUMERATED =
    new AsnTypeImpl(ALWAYS_PRIMITIVE, AsnTypeNames.ENUMERATED, AsnTags.ENUMERATED, SIMPLE,
      AsnConstraintSign.POSITIVE_INCLUDING_ZERO);

  /** An embedded PDV type. This is a complex, constructed type. */
  public static final AsnType EMBEDDED_PDV =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.EMBEDDED_PDV, AsnTags.EMBEDDED_PDV, COMPLEX,
      new AsnConstraintStructure());

  /** An UTF8 printable string type. This may be primitive or constructed. */
  public static final AsnType UTF8STRING =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.UTF8STRING, AsnTags.UTF8STRING, SIMPLE);

  /** A relative OID type. This is always primitive. */
  public static final AsnType RELATIVE_OID =
    new AsnTypeImpl(ALWAYS_PRIMITIVE, AsnTypeNames.RELATIVE_OID, AsnTags.RELATIVE_OID, SIMPLE,
      new AsnConstraintOID());

  /**
   * A CHOICE type using the generic CHOICE tag, constrained to a size of one.
   */
  public static final AsnType CHOICE =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.CHOICE, AsnTags.CHOICE_GENERIC_TAG, COMPLEX,
      new AsnConstraintSize(1L));

  /** A SEQUENCE type. This is a complex, constructed type. */
  public static final AsnType SEQUENCE =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.SEQUENCE, AsnTags.SEQUENCE, COMPLEX,
      new AsnConstraintStructure());

  /** A SEQUENCE OF type. This is a complex, constructed type. */
  public static final AsnType SEQUENCE_OF =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.SEQUENCE_OF, AsnTags.SEQUENCE_OF, COMPLEX);

  /** A SET type. This is a complex, constructed type. */
  public static final AsnType SET =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.SET, AsnTags.SET, COMPLEX,
      new AsnConstraintStructure());

  /** A SET OF type. This is a complex, constructed type. */
  public static final AsnType SET_OF =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.SET_OF, AsnTags.SET_OF, COMPLEX);

  /**
   * Basic numeric strings type.
   */
  public static final AsnType NUMERIC_STRING =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.NUMERIC_STRING, AsnTags.NUMERIC_STRING,
      SIMPLE);

  /** Basic printable strings type. This may be primitive or constructed. */
  public static final AsnType PRINTABLE_STRING =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.PRINTABLE_STRING,
      AsnTags.PRINTABLE_STRING, SIMPLE);

  /** A string base type. This may be primitive or constructed. */
  public static final AsnType TELETEX_STRING =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.TELETEX_STRING, AsnTags.TELETEX_STRING,
      SIMPLE);

  /** A string base type. This may be primitive or constructed. */
  public static final AsnType VIDEOTEX_STRING =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.VIDEOTEX_STRING, AsnTags.VIDEOTEX_STRING,
      SIMPLE);

  /**
   * A string base type with a character set that corresponds to 7bit ASCII. This may be primitive
   * or constructed.
   */
  public static final AsnType IA5STRING =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.IA5STRING, AsnTags.IA5STRING, SIMPLE);

  /** A time type. This may be primitive or constructed. */
  public static final AsnType UNIVERSAL_TIME =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.UNIVERSAL_TIME, AsnTags.UNIVERSAL_TIME,
      SIMPLE);

  /** A time type. This may be primitive or constructed. */
  public static final AsnType GENERALIZED_TIME =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.GENERALIZED_TIME, AsnTags.GENERALIZED_TIME,
      SIMPLE);

  /** A graphic type. This may be primitive or constructed. */
  public static final AsnType GRAPHIC_STRING =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.GRAPHIC_STRING, AsnTags.GRAPHIC_STRING,
      SIMPLE);

  /** A visible string type. This may be primitive or constructed. */
  public static final AsnType VISIBLE_STRING =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.VISIBLE_STRING, AsnTags.VISIBLE_STRING,
      SIMPLE);

  /** A string base type. This may be primitive or constructed. */
  public static final AsnType GENERAL_STRING =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.GENERAL_STRING, AsnTags.GENERAL_STRING,
      SIMPLE);

  /** A string base type. This may be primitive or constructed. */
  public static final AsnType UNIVERSAL_STRING =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.UNIVERSAL_STRING, AsnTags.UNIVERSAL_STRING,
      SIMPLE);

  /** A character string. This may be primitive or constructed. */
  public static final AsnType CHARACTER_STRING =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.CHARACTER_STRING, AsnTags.CHARACTER_STRING,
      SIMPLE);

  /** A UTF-16 string type. This may be primitive or constructed. */
  public static final AsnType BMPSTRING =
    new AsnTypeImpl(CONSTRUCTED_ALLOWED, AsnTypeNames.BMPSTRING, AsnTags.BMPSTRING, SIMPLE);
}
