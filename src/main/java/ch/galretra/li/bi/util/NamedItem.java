/*
 * Anything that exposes a name; NamedItemLinkedMap uses it as the key.
 */
package ch.galretra.li.bi.util;

public interface NamedItem {
  
  public String getName();
}
