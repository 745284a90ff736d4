/*
 * Declares a logging contract with six levels, from trace to fatal. Each level has a check that
 * tells whether it is enabled, plus one write method taking a message and one also taking a
 * Throwable.
 */
package ch.galretra.li.bi.util;

/**
 * The logging interface of this library; {@link LogFactory} hands out {@link SysoutLog}.
 */
public interface Log {

    /**
     * Callers can ask these before building a costly message for the matching write call.
     */
    public boolean isTraceEnabled();
    public boolean isDebugEnabled();
    public boolean isInfoEnabled();
    public boolean isWarnEnabled();
    public boolean isErrorEnabled();
    public boolean isFatalEnabled();

    public void trace(Object message);
    public void trace(Object message, Throwable t);
    public void debug(Object message);
    public void debug(Object message, Throwable t);
    public void info(Object message);
    public void info(Object message, Throwable t);
    public void warn(Object message);
    public void warn(Object message, Throwable t);
    public void error(Object message);
    public void error(Object message, Throwable t);
    public void fatal(Object message);
    public void fatal(Object message, Throwable t);
}
