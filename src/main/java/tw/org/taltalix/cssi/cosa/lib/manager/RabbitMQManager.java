/*
 * Holds one shared RabbitMQ connection opened by initialConnection. Each publish call sends a
 * plain-text message over a fresh channel. createChannel and publish fail with IOException until a
 * connection has been opened.
 */
package tw.org.taltalix.cssi.cosa.lib.manager;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.MessageProperties;

import java.io.IOException;

import tw.org.taltalix.cssi.cosa.lib.utility.LogUtility;

public class RabbitMQManager {
	public static final String COSA_RECEIVE_EXCHANGE = "cosa_receive_operation";
	public static final String COSA_RECEIVE_QUEUE = "cosa_receive_queue";
	
    /**
     * Shared by every caller and only assigned when newConnection succeeds, so it stays null until
     * then.
     */
    static Connection connection = null;

    public static Connection initialConnection() {
    	try {
    		try {
    			ConnectionFactory factory = new ConnectionFactory();
    			factory.setHost("203.0.113.2");
    			factory.setPort(5672);
    			LogUtility.debug("NotificationTask", "NotificationTask:run", "host:"+factory.getHost()+",port:"+factory.getPort()+", tmp1:"+factory.getUsername());
    			connection = factory.newConnection();
                LogUtility.debug("NotificationTask", "NotificationTask:success", "host:"+factory.getHost()+",port:"+factory.getPort()+", tmp1:"+factory.getUsername());
            } catch (IOException e) {
                e.printStackTrace();
            }
    	} catch (Throwable e) {
    		// any other failure is ignored; the previous connection is returned
    	}
        return connection;
    }

    /**
     * Throws IOException until initialConnection has succeeded.
     */
    public static Channel createChannel() throws IOException {
    	Channel channel = null;
    	if(connection==null) {
    		throw new IOException("no connection");
    	} else {
    		channel = connection.createChannel();
    	}
        return channel;
    }

    public static void publish(String queueName, String routingKey,String message) throws IOException {
        // Create the channel
        Channel channel = createChannel();
        try {
            // queueName is passed as the exchange argument of basicPublish, and the message bytes
            // use the platform default charset.
            channel.basicPublish(queueName, routingKey, MessageProperties.TEXT_PLAIN,message.getBytes());
        } finally {
            // The channel is closed even when publishing throws, so each call opens and closes
            // exactly one channel.
            channel.close();
        }
    }
}
