/*
 * Tests that a chat adapter rewrites a message as its translation followed by the original in
 * parentheses, using a locally started stub translator and, with no reachable translator, the
 * untranslated text.
 */
package webdb.chat;

import static org.junit.Assert.assertEquals;

import flex.messaging.MessageBroker;
import flex.messaging.io.amf.ASObject;
import flex.messaging.messages.AsyncMessage;
import flex.messaging.services.MessageService;

import org.junit.Test;

public class ChatTranslationAdapterTest
{
	/**
	 * Sends one message through a fresh adapter and reads msg back from the same body, which the
	 * adapter rewrites in place.
	 */
	private String send(String text) {
		ChatTranslationAdapter adapter = new ChatTranslationAdapter();
		adapter.setDestination(new MessageBroker(false).createService("message-service", MessageService.class.getName()).createDestination("chat"));
		AsyncMessage message = new AsyncMessage();
		message.setDestination("chat");
		ASObject body = new ASObject();
		body.put("msg", text);
		message.setBody(body);
		adapter.invoke(message);
		return (String)((ASObject)message.getBody()).get("msg");
	}

	@Test
	public void translatesOrFallsBack() throws Exception {
		Process stub = new ProcessBuilder("python3", "stubs/translate.py", "8089").start();
		try {
			// Blocks until the stub prints its first byte, so requests wait until it is running.
			stub.getInputStream().read();
			System.setProperty("translate.url", "http://localhost:8089/");
			assertEquals("hello world (hola mundo)", send("hola mundo"));
			assertEquals("xyzzy (xyzzy)", send("xyzzy"));
			// No stub serves this port, so the untranslated text is expected.
			System.setProperty("translate.url", "http://localhost:1/");
			assertEquals("hola (hola)", send("hola"));
		} finally {
			stub.destroy();
		}
	}
}
