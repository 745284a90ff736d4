/*
 * Log implementation that prints every message prefixed with a fixed tag: trace, debug, info and
 * warn go to standard output, while error and fatal go to standard error. All level checks return
 * true, so no level is ever filtered. The two-argument variants append the throwable's toString on
 * a new line, which omits its stack trace.
 */
package ch.galretra.li.bi.util;

public class SysoutLog implements Log
{
    public SysoutLog(String context_tag)
    {
        super();
        // The prefix is built once as the context plus ": ", so a null context yields "null: "
        // through string concatenation.
        m_tag = context_tag + ": ";
    }

    @Override
    public boolean isDebugEnabled()
    {
        return true;
    }

    @Override
    public boolean isErrorEnabled()
    {
        return true;
    }

    @Override
    public boolean isFatalEnabled()
    {
        return true;
    }

    @Override
    public boolean isInfoEnabled()
    {
        return true;
    }

    @Override
    public boolean isTraceEnabled()
    {
        return true;
    }

    @Override
    public boolean isWarnEnabled()
    {
        return true;
    }

    @Override
    public void trace(Object message)
    {
        System.out.println(m_tag + message);
    }

    @Override
    public void trace(Object message, Throwable t)
    {
        // Concatenation calls toString on t, printing only its class name and message, or "null"
        // when t is null.
        System.out.println(m_tag + message + "\n" + t);
    }

    @Override
    public void debug(Object message)
    {
        System.out.println(m_tag + message);
    }

    @Override
    public void debug(Object message, Throwable t)
    {
        System.out.println(m_tag + message + "\n" + t);
    }

    @Override
    public void info(Object message)
    {
        System.out.println(m_tag + message);
    }

    @Override
    public void info(Object message, Throwable t)
    {
        System.out.println(m_tag + message + "\n" + t);
    }

    @Override
    public void warn(Object message)
    {
        System.out.println(m_tag + message);
    }

    @Override
    public void warn(Object message, Throwable t)
    {
        System.out.println(m_tag + message + "\n" + t);
    }

    @Override
    public void error(Object message)
    {
        System.err.println((m_tag + message));
    }

    @Override
    public void error(Object message, Throwable t)
    {
        System.err.println(m_tag + message + "\n" + t);
    }

    @Override
    public void fatal(Object message)
    {
        System.err.println((m_tag + message));
    }

    @Override
    public void fatal(Object message, Throwable t)
    {
        System.err.println(m_tag + message + "\n" + t);
    }
    
    private String m_tag;
}
