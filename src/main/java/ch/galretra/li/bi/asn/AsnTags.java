/*
 * Shared constant tags in the Universal class, one for each built-in type, each with its number
 * and default nature. Types whose encoding may be primitive or constructed default to primitive. A
 * tag read from data should therefore be matched with isSame, which ignores nature, and not with
 * equals. Each alias name refers to the same instance as the name it follows.
 */
package ch.galretra.li.bi.asn;

public final class AsnTags
{
	private AsnTags ()
	{
	}
	
	//ASN universal tags
	private static final AsnTagNature ALWAYS_CONSTRUCTED = AsnTagNature.Constructed;
	//tags that may also be constructed default to primitive
	private static final AsnTagNature POSSIBLY_CONSTRUCTED = AsnTagNature.Primitive;
	/**
	 * ALWAYS_PRIMITIVE and POSSIBLY_CONSTRUCTED hold the same value, so the constants below differ
	 * in nature only between Primitive and Constructed.
	 */
	private static final AsnTagNature ALWAYS_PRIMITIVE = AsnTagNature.Primitive;
	public static final AsnTag END_OF_INDEFINITE_LENGTH_CONTENT = new AsnTagImpl(ALWAYS_PRIMITIVE, 0);
	public static final AsnTag BOOLEAN = new AsnTagImpl(ALWAYS_PRIMITIVE, 1);
	public static final AsnTag INTEGER = new AsnTagImpl(ALWAYS_PRIMITIVE, 2);
	public static final AsnTag BIT_STRING = new AsnTagImpl(POSSIBLY_CONSTRUCTED, 3);
	public static final AsnTag OCTET_STRING = new AsnTagImpl(POSSIBLY_CONSTRUCTED, 4);
	public static final AsnTag NULL = new AsnTagImpl(ALWAYS_PRIMITIVE, 5);
	public static final AsnTag OBJECT_IDENTIFIER = new AsnTagImpl(ALWAYS_PRIMITIVE, 6);
	public static final AsnTag OBJECT_DESCRIPTOR = new AsnTagImpl(ALWAYS_PRIMITIVE, 7);
	public static final AsnTag EXTERNAL = new AsnTagImpl(ALWAYS_CONSTRUCTED, 8);
	public static final AsnTag REAL = new AsnTagImpl(ALWAYS_PRIMITIVE, 9);
	public static final AsnTag ENUMERATED = new AsnTagImpl(ALWAYS_PRIMITIVE, 10);
	public static final AsnTag EMBEDDED_PDV = new AsnTagImpl(ALWAYS_CONSTRUCTED, 11);
	public static final AsnTag UTF8STRING = new AsnTagImpl(POSSIBLY_CONSTRUCTED, 12);
	public static final AsnTag RELATIVE_OID = new AsnTagImpl(ALWAYS_PRIMITIVE, 13);
	/**
	 * Uses Integer.MAX_VALUE, the largest number the int constructor accepts, which lies far
	 * outside the range of the other constants here.
	 */
	public static final AsnTag CHOICE_GENERIC_TAG = new AsnTagImpl(ALWAYS_CONSTRUCTED, 0x7fffffff);
	public static final AsnTag SEQUENCE = new AsnTagImpl(ALWAYS_CONSTRUCTED, 16);
	/**
	 * Same instance as SEQUENCE, so the two cannot be told apart by tag; the same holds for
	 * SET_OF, T61STRING, UTCTIME and ISO646STRING.
	 */
	public static final AsnTag SEQUENCE_OF = SEQUENCE;
	public static final AsnTag SET = new AsnTagImpl(ALWAYS_CONSTRUCTED, 17);
	public static final AsnTag SET_OF = SET;
	public static final AsnTag NUMERIC_STRING = new AsnTagImpl(POSSIBLY_CONSTRUCTED, 18);
	public static final AsnTag PRINTABLE_STRING = new AsnTagImpl(POSSIBLY_CONSTRUCTED, 19);
	public static final AsnTag TELETEX_STRING = new AsnTagImpl(POSSIBLY_CONSTRUCTED, 20);
	public static final AsnTag T61STRING = TELETEX_STRING;
	public static final AsnTag VIDEOTEX_STRING = new AsnTagImpl(POSSIBLY_CONSTRUCTED, 21);
	public static final AsnTag IA5STRING = new AsnTagImpl(POSSIBLY_CONSTRUCTED, 22);
	public static final AsnTag UNIVERSAL_TIME = new AsnTagImpl(POSSIBLY_CONSTRUCTED, 23);
	public static final AsnTag UTCTIME = UNIVERSAL_TIME;
	public static final AsnTag GENERALIZED_TIME = new AsnTagImpl(POSSIBLY_CONSTRUCTED, 24);
	public static final AsnTag GRAPHIC_STRING = new AsnTagImpl(POSSIBLY_CONSTRUCTED, 25);
	public static final AsnTag VISIBLE_STRING = new AsnTagImpl(POSSIBLY_CONSTRUCTED, 26);
	public static final AsnTag ISO646STRING = VISIBLE_STRING;
	public static final AsnTag GENERAL_STRING = new AsnTagImpl(POSSIBLY_CONSTRUCTED, 27);
	public static final AsnTag UNIVERSAL_STRING = new AsnTagImpl(POSSIBLY_CONSTRUCTED, 28);
	public static final AsnTag CHARACTER_STRING = new AsnTagImpl(POSSIBLY_CONSTRUCTED, 29);
	public static final AsnTag BMPSTRING = new AsnTagImpl(POSSIBLY_CONSTRUCTED, 30);
}
