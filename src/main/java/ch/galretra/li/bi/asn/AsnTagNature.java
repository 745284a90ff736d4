package ch.galretra.li.bi.asn;

public enum AsnTagNature
{
	Primitive,
	Constructed
}
