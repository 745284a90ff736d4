package ch.galretra.li.bi.asn;

public interface AsnIntegralNumber extends Comparable<Object>
{
	//returns Integer or Long or BigInteger
	public Number getValue ();
	
	/**
	 * Compares by number, so an Integer and a BigInteger holding one value can match.
	 */
	public boolean hasSameNumericalValue (Number number);
	
	public boolean isValueAnInt ();
	
	public int getValueAsInt ();
	
	//returns Long or BigInteger
	public Number getValueLarge ();
}
