package ch.galretra.li.bi.asn.ber;

/**
 * Constants that are related to BER.
 */
public final class AsnBerConstants
{
    //
    // Tag class
    //

    public static final int TAG_CLASS_UNIVERSAL         = 0;
    /**
     * Tag class sits in the top two bits of the identifier octet: 64 = 0x40 (01xxxxxx), 128 = 0x80
     * (10xxxxxx), 192 = 0xC0 (11xxxxxx); universal is 0 (00xxxxxx).
     */
    public static final int TAG_CLASS_APPLICATION       = 64;
    public static final int TAG_CLASS_CONTEXT_SPECIFIC  = 128;
    public static final int TAG_CLASS_PRIVATE           = 192;

    /**
     * OR of the four classes gives 0xC0, so masking an identifier octet keeps only the class bits;
     * universal adds nothing to the mask.
     */
    public static final int MASK_TAG_CLASS              = TAG_CLASS_UNIVERSAL | TAG_CLASS_APPLICATION | TAG_CLASS_CONTEXT_SPECIFIC | TAG_CLASS_PRIVATE;
    /**
     * Bit 0x20 set in the identifier octet means constructed contents, clear means primitive.
     */
    public static final int MASK_STRUCTURE              = 32;
    /**
     * Low five bits hold the tag number; all five set (31) means the number continues in following
     * octets.
     */
    public static final int MASK_TAG_NUMBER             = 31;
    /**
     * Each continuation octet of a tag number carries 7 value bits; 0x80 set means another octet
     * follows.
     */
    public static final int MASK_NUMBER_BITS            = 127;
    public static final int MASK_NUMBER_CONTINUED       = 128;

    /**
     * The first length octet uses the same split: 0x80 clear gives the length in the low 7 bits,
     * 0x80 set gives the count of length octets that follow.
     */
    public static final int MASK_TAG_LENGTH_BITS        = MASK_NUMBER_BITS;
    public static final int MASK_TAG_LENGTH_CONTINUED   = MASK_NUMBER_CONTINUED;



    //
    // Real
    //

    public static final byte REAL_FLAG_BINARY           = -128; /* 0x80; binary: 1xxxxxxx */
    public static final byte REAL_FLAG_SPECIAL          =  64;  /* 0x40; binary: 01xxxxxx */
    public static final byte REAL_FLAG_NEGATIVE         =  64;  /* 0x40; binary: 01xxxxxx */
    public static final byte REAL_BASE_MASK             =  48; /* 0x30; binary: xx11xxxx */
    public static final byte REAL_BASE_2                =   0; /* 0x00; binary: xx00xxxx == base(2) */
    public static final byte REAL_BASE_8                =  16; /* 0x10; binary: xx01xxxx == base(8) */
    public static final byte REAL_BASE_16               =  32; /* 0x20; binary: xx10xxxx == base(16) */
    public static final byte REAL_BASE_INVALID          =  48; /* 0x30; binary: xx11xxxx == base(invalid) */
    public static final byte REAL_SCALING_MASK          =  12; /* 0x0C; binary: xxxx11xx */
    public static final byte REAL_SCALING_SHIFT         =  12; /* 0x0C */
    public static final byte REAL_EXPONENT_SIZE_MASK    =  3;  /* 0x03; binary: xxxxxx11 */
    public static final byte REAL_EXPONENT_SIZE_1       =  0;  /* 0x00; binary: xxxxxx00 == single octet */
    public static final byte REAL_EXPONENT_SIZE_2       =  1;  /* 0x01; binary: xxxxxx01 == two octets */
    public static final byte REAL_EXPONENT_SIZE_3       =  2;  /* 0x02; binary: xxxxxx10 == three octets */
    public static final byte REAL_EXPONENT_SIZE_BIG     =  3;  /* 0x03; binary: xxxxxx11 == big exponent; next octet encodes the length of the exponent */

    public static final byte REAL_NEGATIVE_INFINITY     =  65;  /* 0x41; binary: 01000001 == -infinite */
    public static final byte REAL_POSITIVE_INFINITY     =  64;  /* 0x40; binary: 01000000 == +infinite */

    public static final byte REAL_DECIMAL_FORMAT_ISO_6093_NR1 =  1;  /* 0x01; binary: xxxxxx01 == NR1 */
    public static final byte REAL_DECIMAL_FORMAT_ISO_6093_NR2 =  2;  /* 0x02; binary: xxxxxx10 == NR2 */
    public static final byte REAL_DECIMAL_FORMAT_ISO_6093_NR3 =  3;  /* 0x03; binary: xxxxxx11 == NR3 */


    // IEEE-754 definitions

    static final int IEEE754_SINGLE_EXPONENT_BITS = 8;
    static final int IEEE754_SINGLE_MANTISSA_BITS = 23;
    static final int IEEE754_SINGLE_SIGN_MASK     = 0x80000000;
    /**
     * Exponent occupies bits 23..30; shift right by 23, then mask with 0xff to get the stored
     * exponent.
     */
    static final int IEEE754_SINGLE_EXPONENT_MASK = 0x7f800000;
    static final int IEEE754_SINGLE_MANTISSA_MASK = 0x007fffff;
    static final int IEEE754_SINGLE_EXPONENT_MASK_LOW = 0xff;
    static final int IEEE754_SINGLE_SIGN_OFFSET = 31;
    static final int IEEE754_SINGLE_EXPONENT_OFFSET = 23;
    /**
     * Stored exponent 127 stands for 2^0, 128 for 2^1, 126 for 2^-1.
     */
    static final int IEEE754_SINGLE_EXPONENT_BIAS = 127;
    
    /**
     * 2^23 = 8388608, the scale of the 23-bit stored fraction, held as float.
     */
    static final float IEEE754_SINGLE_MANTISSA_SHIFT = (1L << IEEE754_SINGLE_MANTISSA_BITS);

    static final int IEEE754_DOUBLE_EXPONENT_BITS = 11;
    static final int IEEE754_DOUBLE_MANTISSA_BITS = 52;
    static final long IEEE754_DOUBLE_SIGN_MASK     = 0x8000000000000000L;
    static final long IEEE754_DOUBLE_EXPONENT_MASK = 0x7ff0000000000000L;
    static final long IEEE754_DOUBLE_MANTISSA_MASK = 0x000fffffffffffffL;
    static final long IEEE754_DOUBLE_EXPONENT_MASK_LOW = 0x7ff;
    
    static final int IEEE754_DOUBLE_SIGN_OFFSET = 63;
    static final int IEEE754_DOUBLE_EXPONENT_OFFSET = 52;
    /**
     * Stored exponent 1023 stands for 2^0.
     */
    static final long IEEE754_DOUBLE_EXPONENT_BIAS = 1023;
    
    /**
     * 2^52 = 4503599627370496, the scale of the 52-bit stored fraction; exactly representable as
     * double.
     */
    static final double IEEE754_DOUBLE_MANTISSA_SHIFT = (1L << IEEE754_DOUBLE_MANTISSA_BITS);



    /**
     * @hidden
     */
    private AsnBerConstants()
    {
        // prevent instantiation
    }
}
