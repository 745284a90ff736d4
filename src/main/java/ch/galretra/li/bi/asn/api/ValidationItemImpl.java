/*
 * Immutable validation finding holding one message, compared and hashed by that message.
 */
package ch.galretra.li.bi.asn.api;

import ch.galretra.li.bi.util.ArgumentTool;
import ch.galretra.li.bi.util.CompareTool;
import ch.galretra.li.bi.util.HashCodeTool;

public final class ValidationItemImpl implements ValidationItem {

    private final String message;
    
    public ValidationItemImpl(String message) {
        // Stores whatever ArgumentTool.nonEmptyTrimmedArgument returns for the given text, so
        // equality uses the stored form rather than the raw argument.
        this.message = ArgumentTool.nonEmptyTrimmedArgument(message);
    }
    
    public final String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object compare) {
        if (this==compare) {
            return true;
        }
        // An exact class match is required, which the final class makes equivalent to instanceof.
        if (compare==null || getClass()!=compare.getClass()) {
            return false;
        }
        ValidationItemImpl comp = (ValidationItemImpl) compare;
        return CompareTool.areEqual(message, comp.message);
    }

    @Override
    public int hashCode() {
        int hash = getClass().hashCode();
        hash = HashCodeTool.addHashCode(hash, message);
        return hash;
    }

    @Override
    public String toString() {
        return message;
    }
    
}
