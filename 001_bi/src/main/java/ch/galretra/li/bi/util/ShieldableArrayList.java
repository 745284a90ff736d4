package ch.galretra.li.bi.util;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>An {@link ArrayList} subclass that implements {@link ReadOnlyCollection}.  
 * Moreover, this class provides a constructor with varargs array argument to aid 
 * the creation of instances with initial contents.</p>
 */
public class ShieldableArrayList<T>
    extends ArrayList<T>
    implements ReadOnlyCollection<T>
{
    public ShieldableArrayList()
    {
        super();
    }
    
    /**
     * Creates and initialises a new array list based on the optional variadic arguments.  It 
     * is legal to express <tt>pInInitialContents</tt> as <code>null</code> reference.
     * 
     * @param pInInitialContents an optional set of items to add initially as content to this 
     * new instance.
     */
    public ShieldableArrayList(T... pInInitialContents)
    {
        super();
        
        if (pInInitialContents != null) {
            for(T nInit : pInInitialContents) {
                // super.add calls ArrayList.add directly, so add overrides in subclasses are not
                // run during construction. Null items and duplicates are kept.
                super.add(nInit);
            }
        }
    }
    
    /**
     * Creates and initialises a new array list based on the collection referenced 
     * by <tt>pInInitialContents</tt>, using <i>its iteration order</i> as iteration 
     * order for this new instance.
     * 
     * @param pInInitialContents an optional set of items to add initially as content to this 
     * new instance.  It is legal to express the argument with a <code>null</code> reference or 
     * an empty collection.
     */
    public ShieldableArrayList(Collection<T> pInInitialContents)
    {
        super();
        
        if (pInInitialContents != null) {
            // Items are copied in the source's iteration order. Later changes to the source are
            // not reflected in this list.
            super.addAll(pInInitialContents);
        }
    }
    
    @Override
    public T[] itemsAsArray(T[] pInResultPrototype)
    {
        // Follows toArray(T[]): the prototype is filled if it is large enough, otherwise a new
        // array of its runtime type is made. A null prototype throws NullPointerException.
        return super.toArray(pInResultPrototype);
    }
}
