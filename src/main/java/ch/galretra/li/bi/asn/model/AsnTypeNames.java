package ch.galretra.li.bi.asn.model;

/**
 * A number of standardized names for ASN.1 types.
 */
public final class AsnTypeNames
{
  // not instantiable
  private AsnTypeNames()
  {
  }


  /** Standard type name for types that are not known while decoding. */
  public static final String UNKNOWN_VALUE = "UNKNOWN VALUE";
  /** Standard type name for constructed types that are not known while decoding. */
  public static final String UNKNOWN_STRUCTURE = "UNKNOWN STRUCTURE";
  /** Standard type name end of contents (of indefinite size treatments). Not an 'official' one. */
  public static final String END_OF_INDEFINITE_LENGTH_CONTENT = "END OF INDEFINITE LENGTH CONTENT";
  /** Standard type name for BOOLEAN. */
  public static final String BOOLEAN = "BOOLEAN";
  /** Standard type name for INTEGER. */
  public static final String INTEGER = "INTEGER";
  /** Standard type name for BIT STRING. */
  public static final String BIT_STRING = "BIT STRING";
  /** Standard type name for OCTET STRING. */
  public static final String OCTET_STRING = "OCTET STRING";
  /** Standard type name for NULL. */
  public static final String NULL = "NULL";
  /** Standard type name for OBJECT IDENTIFIER. */
  public static final String OBJECT_IDENTIFIER = "OBJECT IDENTIFIER";
  /** Standard type name for OBJECT DESCRIPTOR. */
  public static final String OBJECT_DESCRIPTOR = "OBJECT DESCRIPTOR";
  /** Standard type name for EXTERNAL. */
  public static final String EXTERNAL = "EXTERNAL";
  /** Standard type name for REAL. */
  public static final String REAL = "REAL";
  /** Standard type name for ENUMERATED. */
  public static final String ENUMERATED = "ENUMERATED";
  /** Standard type name for EMBEDDED PDV. */
  public static final String EMBEDDED_PDV = "EMBEDDED PDV";
  /** Standard type name for UTF8String. */
  public static final String UTF8STRING = "UTF8String";
  /** Standard type name for RELATIVE-OID. */
  public static final String RELATIVE_OID = "RELATIVE-OID";

  // complex:
  /** Standard type name for CHOICE. */
  public static final String CHOICE = "CHOICE";
  /** Standard type name for SEQUENCE. */
  public static final String SEQUENCE = "SEQUENCE";
  /** Standard type name for SEQUENCE OF. */
  public static final String SEQUENCE_OF = "SEQUENCE OF";
  /** Standard type name for SET. */
  public static final String SET = "SET";
  /** Standard type name for SET OF. */
  public static final String SET_OF = "SET OF";

    // String types:
  /** Standard type name for NumericString. */
  public static final String NUMERIC_STRING = "NumericString";
  /** Standard type name for PrintableString. */
  public static final String PRINTABLE_STRING = "PrintableString";
  /** Standard type name for TeletexString. */
  public static final String TELETEX_STRING = "TeletexString";
  /** Standard type name for VideotexString. */
  public static final String VIDEOTEX_STRING = "VideotexString";
  /** Standard type name for IA5String. */
  public static final String IA5STRING = "IA5String";
  /** Standard type name for UniversalTime. */
  public static final String UNIVERSAL_TIME = "UniversalTime";
  /** Standard type name for GeneralizedTime. */
  public static final String GENERALIZED_TIME = "GeneralizedTime";
  /** Standard type name for GraphicString. */
  public static final String GRAPHIC_STRING = "GraphicString";
  /** Standard type name for VisibleString|ISO646String. */
  public static final String VISIBLE_STRING = "VisibleString";
  /** Standard type name for GeneralString. */
  public static final String GENERAL_STRING = "GeneralString";
  /** Standard type name for UniversalString. */
  public static final String UNIVERSAL_STRING = "UniversalString";
  /** Standard type name for CHARACTER STRING. */
  public static final String CHARACTER_STRING = "CHARACTER STRING";
  /** Standard type name for BMPString. */
  public static final String BMPSTRING = "BMPString";
}
