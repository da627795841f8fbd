/*
 * Stand-in for the business platform (kd.bos), not the real one: the logger interface.
 */
package kd.bos.logging;

public interface Log {

    void info(String message, Object... args);

    void error(String message, Throwable error);
}
