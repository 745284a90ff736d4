/*
 * Base for named items whose equality is the exact runtime class plus a trimmed, non-empty name.
 * Subclasses can add state to equality through isEqualTo and to the hash through computeHashCode.
 */
package ch.galretra.li.bi.util;

public abstract class NamedItemBase implements NamedItem{
	
  private final String name;

  protected NamedItemBase(String name){
    this.name = ArgumentTool.nonEmptyTrimmedArgument(name);
  }

  public final String getName(){
    return name;
  }
  
  @Override
  public final boolean equals(Object compare){
    if(this==compare){ 
      return true;
    }
    // Because the classes must match exactly, a subclass instance never equals a parent instance
    // with the same name.
    if(compare==null || getClass()!=compare.getClass()){
      return false;
    }
    
    NamedItemBase comp = (NamedItemBase)compare;
    if(!(this.name.equals(comp.name))){
      return false;
    }
    
    if(isEqualTo(comp)==false){
    	return false;
    }
    
    return true;
  }
  
  protected boolean isEqualTo(Object compare){
	  return true;
  }

  @Override
  public final int hashCode(){
    int hash = getClass().hashCode();
    hash = HashCodeTool.addHashCode(hash, this.name);
    // computeHashCode should only fold in state that isEqualTo also compares, or equal items could
    // get different hashes.
    return computeHashCode(hash);
  }

  protected int computeHashCode(int baseHash){
	  return baseHash;
  }
  
  @Override
  public String toString(){
    return name;
  }
}
