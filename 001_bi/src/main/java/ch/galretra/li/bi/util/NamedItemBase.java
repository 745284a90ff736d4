package ch.galretra.li.bi.util;

/**
 * <p>Abstract base implementation for {@link NamedItem}s.  This provides 
 * the {@link #hashCode} and {@link #equals} according the appropriate 
 * contract as long as derived classes implement any additional requirements 
 * from these methods expected of that class.  Moreover, this class provides 
 * the {@link #getName} method as final.</p>
 * 
 * <p>Derived classes may choose to use a name that matches the {@link Enum#name} 
 * or similar to model values in fixed sets such as flags for <code>int</code> 
 * enumerations or as singleton instances for <em>typesafe enums</em>.</p>
 * 
 * <p>Since hash code calculation currently requires {@link String#hashCode} to be 
 * called, <code>NamedItemBase</code> instances <em>may</em> be a bottleneck for 
 * mapping or aggregation under these conditions.</p>
 */
public abstract class NamedItemBase 
    implements NamedItem
{
    /**
     * Constructs and initialises a new instance with the specified name.  The name 
     * must not be <code>null</code> and cannot be empty or white space only.  The name 
     * is whitespace-trimmed automatically.
     * 
     * @param pstrName the name for this instance.
     */
    protected NamedItemBase(String pstrName)
    {
        super();
        
        // The name is stored trimmed, so " a " and "a" give equal instances. A null or blank name
        // throws IllegalArgumentException.
        m_strName = ArgumentTool.nonEmptyTrimmedArgument(pstrName);
    }
    
    public final String getName()
    {
        return m_strName;
    }

    /**
     * <p>Implemented as per {@link Object#equals} for this class.  This first checks 
     * for identity, compatibility (i.e. same class of both instances and <tt>compare</tt>), 
     * it then checks name equality and finally calls 
     * {@link #isEqualTo}(<tt>(<i>cast compare</i>)compare</tt>).</p>
     */
    @Override
    public final boolean equals(Object compare)
    {
        if (this == compare) {
            // this is equality as per Object definition
            return true;
        }
        
        // An exact class match, not instanceof, keeps equals symmetric when a base and a subclass
        // instance share a name.
        if (compare == null || this.getClass() != compare.getClass()) {
            return false;
        }
        
        NamedItemBase comp = (NamedItemBase)compare;
        
        // The name is compared first, so isEqualTo is only reached for same-class, same-name pairs
        // and may cast its argument to its own class.
        return (m_strName.equals(comp.m_strName) && isEqualTo(comp));
    }
    
    /**
     * The default implementation for this method simply answers 
     * <code>true</code>.  Derived classes may implement further 
     * checks or comparisons of their fields as they deem necessary.
     * 
     * @param compare the object reference to compare with this for equality.
     * 
     * @return <code>true</code> if this instance represents the equal value as 
     * that referenced by <tt>compare</tt>.
     */
    protected boolean isEqualTo(Object compare)
    {
        return true;
    }

    /**
     * <p>Computes the hashcode for this instance based on the type and name of this 
     * instance.  Upon being certain of the type of this instance, the method calculates 
     * the hash code of this instance based on the value {@link #getName} answers and 
     * calls {@link #computeHashCode} with the resulting hash code as a starting point 
     * for further tweaking by derived classes.</p>
     */
    @Override
    public final int hashCode()
    {
        // Mixing in the runtime class spreads equally named instances of different subclasses.
        // Class.hashCode is identity based, so values differ between JVM runs.
        int result = this.getClass().hashCode();
        result = HashCodeTool.addHashCode(result,m_strName);
        // Overrides of computeHashCode may use only fields that isEqualTo also compares, or equal
        // instances would hash differently.
        return computeHashCode(result);
    }

    /**
     * The default implementation simply answers <tt>inHashCode</tt>.
     * 
     * @param inHashCode the pre-computed hash code for the content of 
     * the generic <code>NamedItemBase</code> suitable for modification 
     * by derived class implementations.
     * 
     * @return the hash code to answer for this instance.
     */
    protected int computeHashCode(int inHashCode)
    {
        return inHashCode;
    }
    
    @Override
    public String toString()
    {
        return m_strName;
    }
    
    /** The name for this instance of named item. */
    private final String m_strName;
}
