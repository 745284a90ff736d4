/*
 * Collects validation messages while tracking a stack of nested context names. Each added message
 * is prefixed with the joined stack, so a caller pushes a context before checking a part and pops
 * it afterwards.
 */
package ch.galretra.li.bi.asn.api;

import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;
import ch.galretra.li.bi.util.ReadOnlyCollection;
import ch.galretra.li.bi.util.ShieldableArrayList;

import java.util.Stack;

public final class ValidationInfoImpl implements ValidationInfo {

    private final Stack<String> contextStack = new Stack<>();
    private final ShieldableArrayList<ValidationItem> items = new ShieldableArrayList<>();
    
    public final ReadOnlyCollection<ValidationItem> getItems() {
        return items;
    }
    
    public final void pushContext(String context) {
        contextStack.push(context);
    }
    
    /**
     * Joins the stack bottom to top, so pushing "seq" then "item" gives "seq: item".
     */
    public final String getContext() {
        StringBuffer ctx = new StringBuffer();
        for (String subCtx : contextStack) {
            if (ctx.length()>0) {
                ctx.append(": ");
            }
            ctx.append(subCtx);
        }
        return ctx.toString();
    }
    
    public final void popContext() {
        // Popping an empty stack is silently ignored, so an extra pop is harmless.
        if (!contextStack.isEmpty()) {
            contextStack.pop();
        }
    }
    
    public final void add(String item) {
        // With an empty stack the prefix is empty, so the text passed on starts with ": ".
        items.add(new ValidationItemImpl(getContext() + ": " + item));
    }
    
    @Override
    public boolean equals(Object compare) {
        if (this==compare) {
            return true;
        }
        if (compare==null || getClass()!=compare.getClass()) {
            return false;
        }
        ValidationInfoImpl comp = (ValidationInfoImpl) compare;
        // Equality and hashCode look only at the collected items, not at the current context
        // stack.
        return CompareTool.areEqual(items, comp.items);
    }
    
    @Override
    public int hashCode() {
        int hash = getClass().hashCode();
        hash = HashCodeTool.addHashCode(hash, items);
        return hash;
    }
    
    @Override
    public String toString() {
        return items.toString();
    }
    
}
