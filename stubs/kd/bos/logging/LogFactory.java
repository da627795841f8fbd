/*
 * Stand-in for the business platform (kd.bos), not the real one: a logger that writes to standard
 * error, filling each {} with the next argument.
 */
package kd.bos.logging;

import java.util.Arrays;

public class LogFactory {

    public static Log getLog(Class<?> owner) {
        return new Log() {
            @Override
            public void info(String message, Object... args) {
                StringBuilder text = new StringBuilder(message);
                for (Object arg : args) {
                    int at = text.indexOf("{}");
                    if (at < 0) {
                        break;
                    }
                    text.replace(at, at + 2, arg instanceof Object[] ? Arrays.toString((Object[]) arg) : String.valueOf(arg));
                }
                System.err.println("INFO  " + owner.getSimpleName() + " - " + text);
            }

            @Override
            public void error(String message, Throwable error) {
                System.err.println("ERROR " + owner.getSimpleName() + " - " + message + ": " + error);
            }
        };
    }
}
