/*
 * Checks how a product item builds its store id and payload from type, quantity and price, and
 * that a purchase handler refuses to buy before init and to init twice.
 */
package com.garbelio.lib.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garbelio.bubbleraider.GameTestCase;

import org.junit.Test;

/** The product's store id and payload, and the purchase handler's init guard. */
public class BillingTest extends GameTestCase {

	@Test
	public void productSkuDefaultsToTypeAndQuantityAndPayloadIsPriceQuantityType() {
		ProductItem item = new ProductItem();
		item.setObjectType(3);
		item.setQuantity(50);
		item.setPrice(99);
		// The default id is type_quantity, "3_50", and the payload is price,quantity,type,
		// "99,50,3"; setSku replaces the id.
		assertEquals("3_50", item.getSku());
		assertEquals("99,50,3", item.getPayload());
		item.setSku("coins1");
		assertEquals("coins1", item.getSku());
	}

	@Test
	public void handlerMustBeInitialisedOnce() throws Exception {
		start();
		try {
			new PurchaseHandler(activity).purchase(new ProductItem());
			fail("purchase before init must throw");
		} catch (IllegalStateException expected) {
		}
		try {
			// The activity's handler was already initialised during start(), so this call is the
			// second.
			activity.getPurchaseHandler().init();
			fail("a second init must throw");
		} catch (IllegalStateException expected) {
		}
	}
}
