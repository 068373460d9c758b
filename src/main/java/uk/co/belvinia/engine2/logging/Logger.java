/*
 * Declares the logging calls the engine uses. There are four levels, each with a plain message
 * form and a message-with-throwable form.
 */
package uk.co.belvinia.engine2.logging;

public interface Logger {

    public void debug(String message);

    public void debug(String message, Throwable t);
    
    public void debug(Object message);

    /**
     * The extra debug overloads let an implementation join the parts only when debug output is
     * wanted, as SysLogger does.
     */
    public void debug(String message, Object p2);

    public void debug(String message, Object p2, Object p3);

    public void debug(String message, Object p2, Object p3, Object p4);

    public void error(String message);

    public void error(String message, Throwable t);

    public void info(String message);

    public void info(String message, Throwable t);

    public void warn(String message);

    public void warn(String message, Throwable t);
}
