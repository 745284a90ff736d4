package ch.galretra.li.bi.asn.api;

import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;
import ch.galretra.li.bi.util.ReadOnlyCollection;
import ch.galretra.li.bi.util.ShieldableArrayList;

import java.util.Stack;

/**
 * Default implementation of some information regarding data validations.
 */
public final class ValidationInfoImpl implements ValidationInfo {

    //
    // Constructors.
    //
    
    public ValidationInfoImpl() {
    }

    //
    // Getters.
    //
    
    @Override
    public final ReadOnlyCollection<ValidationItem> getItems() {
        return items;
    }
    
    //
    // Context handling.
    //

    public final void pushContext(final String ctx) {
        contextStack.push(ctx);
    }
    
    /**
     * Joins the pushed contexts from the oldest to the newest with ": ". For example, pushing "a"
     * and then "b" gives "a: b". With nothing pushed the result is empty.
     */
    public final String getContext() {
        final StringBuffer ctx = new StringBuffer();
        for (String subContext : contextStack) {
            if (ctx.length() > 0) {
                ctx.append(": ");
            }
            ctx.append(subContext);
        }
        return ctx.toString();
    }

    public final void popContext() {
        // Popping an empty stack does nothing instead of throwing, so an extra pop stays harmless.
        if (!contextStack.isEmpty()) {
            contextStack.pop();
        }
    }

    //
    // Add.
    //
    
    @Override
    public final void add(final String item) {
        // The context is taken when the item is added. With no context pushed, the item text
        // starts with ": ".
        items.add(new ValidationItemImpl(getContext() + ": " + item));
    }
    
    //
    // Overrides.
    //
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object compare) {
        if (this == compare) {
            return true;
        }
        if (compare == null || getClass() != compare.getClass()) {
            return false;
        }
        final ValidationInfoImpl comp = (ValidationInfoImpl) compare;
        // Only the items take part in equality and in the hash code. The context stack is ignored.
        return CompareTool.areEqual(items, comp.items);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int hash = getClass().hashCode();
        hash = HashCodeTool.addHashCode(hash, items);
        return hash;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return items.toString();
    }

    //
    // Attributes.
    //

    private final Stack<String> contextStack = new Stack<String>();
    private final ShieldableArrayList<ValidationItem> items = new ShieldableArrayList<ValidationItem>();
}
