/*
 * Returns a new SysoutLog on each call, tagged with the class's simple name.
 */
package ch.galretra.li.bi.util;

public class LogFactory {
	
	@SuppressWarnings("unchecked")
	public static Log getLog(Class clazz){
		return new SysoutLog(clazz.getSimpleName());
	}
}
