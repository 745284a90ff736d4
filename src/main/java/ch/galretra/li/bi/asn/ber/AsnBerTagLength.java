package ch.galretra.li.bi.asn.ber;

/**
 * This interface defines an API to access the properties of BER node tag lengths.
 */
public interface AsnBerTagLength
{
    /**
     * @return is this length definite?
     */
    boolean isDefinite ();


    /**
     * @return is this length indefinite?
     */
    boolean isIndefinite ();


    /**
     * @return the tag's length as an {@link Integer}, {@link Long} or {@link java.math.BigInteger} object, depending on the size of the value
     * @see #isTagLengthAnInt()
     * @see #getTagLengthAsInt()
     * @see #getTagLengthLarge()
     */
    Number getTagLength ();


    /**
     * @return if the tag's length is small enough to fit into a java {@code int}
     * @see #getTagLengthAsInt()
     */
    boolean isTagLengthAnInt ();


    /**
     * @return the tag's length as a java primitive {@code int}
     * @throws IllegalStateException
     *             if the tag number is too large to fit into a java {@code int}; see {@link #isTagLengthAnInt()}
     * @see #getTagLength()
     * @see #getTagLengthLarge()
     * @see #isTagLengthAnInt()
     */
    int getTagLengthAsInt ();


    /**
     * @return the tag's length as a {@link Long} or {@link java.math.BigInteger} object
     * @throws IllegalStateException
     *             if the tag number is small enough to fit into a java {@code int}; see {@link #isTagLengthAnInt()}
     * @see #getTagLength()
     * @see #getTagLengthAsInt()
     * @see #isTagLengthAnInt()
     */
    Number getTagLengthLarge ();
}
