/*
 * Stand-in for the business platform (kd.bos), not the real one: the platform's message queue. The
 * consumers that take messages off a queue are the platform's part; here queued messages stay in
 * memory, where they can be read.
 */
package kd.bos.mq;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MQFactory {

    private static final MQFactory INSTANCE = new MQFactory();
    private final Map<String, List<Object>> queues = new LinkedHashMap<>();

    public static MQFactory get() {
        return INSTANCE;
    }

    public MessagePublisher createSimplePublisher(String region, String queue) {
        List<Object> messages = messages(region + "/" + queue);
        return new MessagePublisher() {
            @Override
            public void publish(Object message) {
                synchronized (INSTANCE) {
                    messages.add(message);
                }
            }

            @Override
            public void close() {
            }
        };
    }

    /** The messages waiting in a queue named region/queue. */
    public synchronized List<Object> messages(String queue) {
        return queues.computeIfAbsent(queue, name -> new ArrayList<>());
    }

    public synchronized Map<String, List<Object>> queues() {
        return queues;
    }
}
