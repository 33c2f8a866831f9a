/*
 * Checks that a CallbackRegistry channel hands each result to every listener in descending
 * priority order, delivering only once to a listener registered twice. It also checks that a
 * listener may remove itself during delivery and that removing a listener never added does
 * nothing. Listeners record name:event strings and their payloads into synchronized lists, and the
 * assertions read those lists.
 */
package com.events.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.coupon.GetDashboardRequest;
import com.syririx.gadgetsecure.model.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallbackRegistryTest {

	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	private final List<Object> data = Collections.synchronizedList(new ArrayList<Object>());

	/**
	 * Each call builds a new lambda, so two calls with the same name give distinct objects; the
	 * stranger removed in the second test was therefore never registered.
	 */
	private ResponseCallback listener(final String name) {
		return (event, payload) -> {
			heard.add(name + ":" + event);
			data.add(payload);
			return 0;
		};
	}

	@Test
	public void requestResultReachesEveryListenerOfItsChannelHighestPriorityFirst() throws Exception {
		AppTestSupport.backend();
		CallbackRegistry.Channel channel = CallbackRegistry.getInstance().getCallback(0);
		ResponseCallback screen = listener("screen");
		ResponseCallback controller = listener("controller");
		ResponseCallback fragment = listener("fragment");
		channel.register(screen, 500);
		channel.register(fragment, 100);
		channel.register(controller, 1000);
		// The second registration of the same object must not add a second delivery, since the
		// expected list holds controller once.
		channel.register(controller, 1000);
		AppTestSupport.Await done = new AppTestSupport.Await(0, 8);

		new GetDashboardRequest().startRequest();
		Result result = done.result();

		channel.unregister(screen);
		channel.unregister(fragment);
		channel.unregister(controller);
		assertEquals(0, result.getCode());
		assertEquals(Arrays.asList("controller:8", "screen:8", "fragment:8"), heard);
		for (Object each : data) {
			assertSame(result, each);
		}
	}

	@Test
	public void listenerMayUnregisterDuringDeliveryAndUnknownOnesAreIgnored() {
		final CallbackRegistry.Channel channel = CallbackRegistry.getInstance().getCallback(9001);
		final ResponseCallback[] self = new ResponseCallback[1];
		self[0] = (event, payload) -> {
			heard.add("once:" + event);
			// Removing itself inside handleEvent must not disturb the delivery in progress: always
			// still hears event 1, and once hears nothing of event 2.
			channel.unregister(self[0]);
			return 1;
		};
		channel.register(self[0], 10);
		channel.register(listener("always"), 5);
		channel.unregister(listener("stranger"));

		channel.onResult(1, null);
		channel.onResult(2, null);

		assertEquals(Arrays.asList("once:1", "always:1", "always:2"), heard);
	}
}
