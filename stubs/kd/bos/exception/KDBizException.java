/*
 * Stand-in for the business platform (kd.bos), not the real one: a business error whose message
 * the platform shows to the user.
 */
package kd.bos.exception;

public class KDBizException extends RuntimeException {

    public KDBizException(String message) {
        super(message);
    }
}
