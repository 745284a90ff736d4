/*
 * Log implementation that prints each message with a level prefix and the tag. Trace, debug, info
 * and warn go to standard output, and error and fatal go to standard error. Every level reports as
 * enabled, so guards in calling code never suppress a message.
 */
package ch.galretra.li.bi.util;

/**
 * Stub to some Log class of other library
 */
public class SysoutLog implements Log {

    private String tag;

    public SysoutLog(String tag){

        // The separator is appended once here, so with the tag "Parser", warn("x") prints "WARN:
        // Parser: x".
        this.tag = tag+": ";
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }
    
    @Override
    public boolean isErrorEnabled() {
        return true;
    }
    
    @Override
    public boolean isFatalEnabled() {
        return true;
    }
    
    @Override
    public boolean isInfoEnabled() {
        return true;
    }
    
    @Override
    public boolean isTraceEnabled() {
        return true;
    }
    
    @Override
    public boolean isWarnEnabled() {
        return true;
    }
    
    @Override
    public void trace(Object message) {
        System.out.println("TRACE: "+tag+message);
    }
    
    @Override
    public void trace(Object message, Throwable t) {
        // Concatenation prints only the throwable's toString on its own line, not its stack trace;
        // a null t prints "null".
        System.out.println("TRACE: "+tag+message+"\n"+t);
    }
    
    @Override
    public void debug(Object message) {
        System.out.println("DEBUG: "+tag+message);
    }
    
    @Override
    public void debug(Object message, Throwable t) {
        System.out.println("DEBUG: "+tag+message+"\n"+t);
    }
    
    @Override
    public void info(Object message) {
        System.out.println("INFO: "+tag+message);
    }
    
    @Override
    public void info(Object message, Throwable t) {
        System.out.println("INFO: "+tag+message+"\n"+t);
    }
    
    @Override
    public void warn(Object message) {
        System.out.println("WARN: "+tag+message);
    }
    
    @Override
    public void warn(Object message, Throwable t) {
        System.out.println("WARN: "+tag+message+"\n"+t);
    }
    
    @Override
    public void error(Object message) {
        // Error and fatal lines use a separate stream from the other levels, so they can appear
        // out of order relative to them in a shared console.
        System.err.println("ERROR: "+tag+message);
    }
    
    @Override
    public void error(Object message, Throwable t) {
        System.err.println("ERROR: "+tag+message+"\n"+t);
    }
    
    @Override
    public void fatal(Object message) {
        System.err.println("FATAL: "+tag+message);
    }
    
    @Override
    public void fatal(Object message, Throwable t) {
        System.err.println("FATAL: "+tag+message+"\n"+t);
    }
}
