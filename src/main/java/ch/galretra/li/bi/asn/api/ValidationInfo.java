package ch.galretra.li.bi.asn.api;

import ch.galretra.li.bi.util.ReadOnlyCollection;

/**
 * Read-only view of messages; ValidationInfoImpl is the mutable collector behind it.
 */
public interface ValidationInfo {
    
    ReadOnlyCollection<ValidationItem> getItems();
    
}
