package ch.galretra.li.bi.util;

import java.util.Collection;
import java.util.HashSet;

/**
 * <p>Implementation for a {@link ReadOnlySet} backed by a JDK {@link HashSet}.  
 * Read operations are forwarded to the standard <code>HashSet</code> implementation 
 * inherited by this class.</p>
 */
public class ShieldableSet<T>
    extends HashSet<T>
    implements ReadOnlySet<T>
{
    public ShieldableSet()
    {
        super();
    }
    
    /**
     * Creates and initialises a new instance based on the optional variadic arguments.  It 
     * is legal to express <tt>pInInitialContents</tt> as <code>null</code> reference.
     * 
     * @param pInInitialContents an optional set of items to add initially as content to this 
     * new instance.
     */
    public ShieldableSet(T... pInInitialContents)
    {
        super();
        
        if (pInInitialContents != null) {
            for(T nInit : pInInitialContents) {
                // Duplicates collapse to one entry according to equals and hashCode. A single null
                // item is allowed.
                super.add(nInit);
            }
        }
    }
    
    /**
     * Creates and initialises a new set based on the collection referenced by 
     * <tt>pInInitialContents</tt>.
     * 
     * @param pInInitialContents an optional set of items to add initially as content to this 
     * new instance.  It is legal to express the argument with a <code>null</code> reference or 
     * an empty collection.
     */
    public ShieldableSet(Collection<T> pInInitialContents)
    {
        super();
        
        if (pInInitialContents != null) {
            // Items are copied once, so later changes to the source do not affect this set.
            super.addAll(pInInitialContents);
        }
    }
    
    @Override
    public T[] itemsAsArray(T[] pInResultPrototype)
    {
        // Follows toArray(T[]) semantics. The array order is the HashSet iteration order, which is
        // unspecified.
        return super.toArray(pInResultPrototype);
    }
}
