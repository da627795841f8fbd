/*
 * Stand-in for the business platform (kd.bos), not the real one: publishes messages to a queue.
 */
package kd.bos.mq;

public interface MessagePublisher {

    void publish(Object message);

    void close();
}
