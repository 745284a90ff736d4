/*
 * The four tag classes, declared in the order AsnTagImpl.compareTo ranks them.
 */
package ch.galretra.li.bi.asn;

public enum AsnTagClass
{
	Universal,
	Application,
	ContextSpecific,
	Private
}
