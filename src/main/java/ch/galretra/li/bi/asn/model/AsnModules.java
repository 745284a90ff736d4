package ch.galretra.li.bi.asn.model;

/** A collection of frequently used {@linkplain AsnModule ASN.1 modules}. */
public final class AsnModules
{
    /** Names of the {@linkplain #UNKNOWN unknown} and the {@linkplain #ITU_T_X680_0207 ITU-T X.680-0207} modules. */
    public static final String UNKNOWN_NAME = "UNKNOWN",
        ITU_T_X680_0207_NAME = "ITU-T X.680-0207";

    /**
       Internal, modifiable instance of the {@linkplain #ITU_T_X680_0207 ITU-T X.680-0207} module.
    */
    static final AsnModuleImpl ITU_T_X680_0207_INTERNAL = new AsnModuleImpl(ITU_T_X680_0207_NAME);

    /**
       Module named {@linkplain #UNKNOWN_NAME UNKNOWN}. */
    public static final AsnModule UNKNOWN = new AsnModuleImpl(UNKNOWN_NAME);

    /**
       Module named after the {@code ITU-T X.680} standard; the same instance as the internal one. */
    public static final AsnModule ITU_T_X680_0207 = ITU_T_X680_0207_INTERNAL;

    /** Disabled constructor in order to avoid accidental instance creation. */
    private AsnModules()
    {
    }
}
