// Stands in for Amazon SQS, the queue service through which a frame tells the app about itself
// (SqsMessageService reads the frame's "frame-<id>-client" queue). A small in-memory server on
// 127.0.0.1 answering the SQS query protocol the AWS SDK speaks (form-encoded actions, XML answers)
// for the actions the app and a frame use: GetQueueUrl, SendMessage, ReceiveMessage, DeleteMessage.
package com.rendania.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SqsStandIn {
    /** A message waiting in a queue until a receiver deletes it by its receipt handle. */
    record Message(String id, String receipt, String body, long sentAt) {}

    final HttpServer server;
    final Map<String, List<Message>> queues = new LinkedHashMap<>();

    public SqsStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
    }

    public static SqsStandIn start() throws IOException {
        SqsStandIn sqs = new SqsStandIn();
        sqs.server.start();
        return sqs;
    }

    public void stop() { server.stop(0); }

    /** The service endpoint, e.g. http://127.0.0.1:40123 */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String queueUrl(String name) {
        return endpoint() + "/queue/" + name;
    }

    /** Messages still in the queue (not yet deleted by a receiver). */
    public synchronized int size(String name) {
        return queues.getOrDefault(name, List.of()).size();
    }

    void serve(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String part : (form + "&" + (query == null ? "" : query)).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String action = p.getOrDefault("Action", "");
        String path = ex.getRequestURI().getPath();
        String name = p.containsKey("QueueName") ? p.get("QueueName") : path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        String result;
        synchronized (this) {
            // Any action creates the named queue if it is new, so GetQueueUrl never fails here,
            // unlike SQS, which answers an unknown queue name with a NonExistentQueue error.
            List<Message> queue = queues.computeIfAbsent(name, k -> new ArrayList<>());
            switch (action) {
                case "GetQueueUrl":
                    result = "<GetQueueUrlResult><QueueUrl>" + queueUrl(name) + "</QueueUrl></GetQueueUrlResult>";
                    break;
                case "SendMessage": {
                    Message m = new Message(UUID.randomUUID().toString(), UUID.randomUUID().toString(), p.get("MessageBody"), System.currentTimeMillis());
                    queue.add(m);
                    result = "<SendMessageResult><MD5OfMessageBody>" + md5(m.body) + "</MD5OfMessageBody><MessageId>" + m.id + "</MessageId></SendMessageResult>";
                    break;
                }
                case "ReceiveMessage": {
                    // WaitTimeSeconds is ignored, so the call returns at once, and
                    // MaxNumberOfMessages is not held to 1 to 10, whereas SQS long-polls when
                    // asked and rejects counts outside that range.
                    int max = Integer.parseInt(p.getOrDefault("MaxNumberOfMessages", "1"));
                    StringBuilder out = new StringBuilder("<ReceiveMessageResult>");
                    // Received messages stay visible, so the next ReceiveMessage returns the same
                    // ones until they are deleted, whereas SQS hides a received message for its
                    // visibility timeout. SentTimestamp is also sent unasked, while SQS returns it
                    // only when that attribute is requested.
                    for (Message m : queue.subList(0, Math.min(max, queue.size()))) {
                        out.append("<Message><MessageId>").append(m.id).append("</MessageId><ReceiptHandle>").append(m.receipt)
                                .append("</ReceiptHandle><MD5OfBody>").append(md5(m.body)).append("</MD5OfBody><Body>").append(xml(m.body))
                                .append("</Body><Attribute><Name>SentTimestamp</Name><Value>").append(m.sentAt).append("</Value></Attribute></Message>");
                    }
                    result = out.append("</ReceiveMessageResult>").toString();
                    break;
                }
                case "DeleteMessage":
                    queue.removeIf(m -> m.receipt.equals(p.get("ReceiptHandle")));
                    result = "";
                    break;
                default:
                    status = 400;
                    result = null;
            }
        }
        String body = result == null
                ? "<ErrorResponse><Error><Type>Sender</Type><Code>InvalidAction</Code><Message>" + xml(action) + "</Message></Error><RequestId>r</RequestId></ErrorResponse>"
                : "<" + action + "Response>" + result + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></" + action + "Response>";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
