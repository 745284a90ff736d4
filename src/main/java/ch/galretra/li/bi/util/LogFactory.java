package ch.galretra.li.bi.util;

public class LogFactory {
	
	@SuppressWarnings("unchecked")
	public static Log getLog(Class clazz){
		Log log = new SysoutLog(clazz.getSimpleName());
		return log;
	}
}
