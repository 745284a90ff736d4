package ch.galretra.li.bi.util;

import java.util.Iterator;

/**
 * <p>An {@link Iterator} implementation that acts as an <em>adaption</em> of 
 * a specified other iterator containing items of a <em>generic source type</em> 
 * to behave like one that contains items of <em>another generic type</em>.  
 * This class does <em>not perform any magic type translation of 
 * values</em> and will simply fail if items from the source container 
 * cannot be cast into the target type.</p>
 * 
 * <p>This class should be applied where <code>Iterable</code>s of generic  
 * container types such as {@link java.util.List}s have items of a specific type that need 
 * to be iterated over, yet the specific item type binding is not known to the 
 * using class at compile time.</p>
 * 
 * <p><i>Warning:</i> <tt><b>you need to know what you are doing and accept 
 * that {@link ClassCastException}s may occur at runtime, otherwise you should 
 * really use the container for your iteration directly and live with the 
 * casting and warnings in your source code.</b></tt></p>
 */
public class ReinterpretingIterator<SourceType,TargetType> 
    implements Iterator<TargetType>
{
    /**
     * Constructs and initialises a new instance for the specified source iterator.  It is 
     * possible to construct an instance with <i>non-<code>null</code> type parameters</i> 
     * for <tt>pInSource</tt> being <code>null</code>.  In that case this will be treated as 
     * an <em>empty iterator</em>.
     * 
     * @param pInSource the concrete iterator this new instance shall be based on.
     */
    public ReinterpretingIterator(Iterator<SourceType> pInSource)
    {
        // The source is wrapped, not copied, so advancing this iterator advances the source.
        super();
        
        // we simplify the implementation by treating the null iterator as an empty one
        m_inSource = pInSource;
    }
    
    @Override
    public boolean hasNext()
    {
        // the null source iterator is treated as an empty one
        return (m_inSource != null && m_inSource.hasNext());
    }

    @SuppressWarnings("unchecked")
    @Override
    public TargetType next()
    {
        // this might cause runtime errors... but let's ignore this for a moment
        SourceType nReturn = (m_inSource == null ? null : m_inSource.next());
        // The cast is unchecked and erased, so it never fails here. A ClassCastException appears
        // at the caller, where the value meets a concrete type.
        return (TargetType)nReturn;        
    }

    @Override
    public void remove()
    {
        // With a null source, remove does nothing. Otherwise any exception from the source's
        // remove propagates.
        if (m_inSource != null) {
            // the source iterator may not support removal
            m_inSource.remove();
        }
    }

    /** The <em>source iterator</em> that this new one bases on. */
    private final Iterator<SourceType> m_inSource;
}
