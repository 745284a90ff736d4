package ch.galretra.li.bi.asn.model;

/** A collection of frequently and publicly used {@linkplain AsnSyntax ASN.1 syntaxes}. */
public final class AsnSyntaxes
{
    /**
       Generic syntax consisting of the {@linkplain AsnModules#ITU_T_X680_0207 ITU-T X.680-0207} module.
    */
    public static final AsnSyntax GENERIC = new AsnSyntaxImpl(AsnModules.ITU_T_X680_0207);

    /** Disabled constructor in order to avoid accidental instance creation. */
    private AsnSyntaxes()
    {
    }
}
