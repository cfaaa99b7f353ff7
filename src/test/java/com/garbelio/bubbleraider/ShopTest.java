/*
 * Exercises spending coins on boosters and the coin shop's purchase flow, with billing switched on
 * or off through BillingService before sign-in.
 */
package com.garbelio.bubbleraider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.garbelio.lib.billing.google.BillingService;
import com.garbelio.lib.billing.google.Consts;

import java.util.concurrent.Callable;

import org.junit.Test;

public class ShopTest extends GameTestCase {

	@Test
	public void boostersArePaidOrSendToTheCoinShop() throws Exception {
		signIn();
		tap(240, 625);
		waitForWindow("popup_powerup");
		// Holding the booster down shows its instructions; the price is read after release.
		touch(MotionEvent.ACTION_DOWN, 130, 200);
		assertEquals("Add 10 seconds to your time", text("instructions_1"));
		touch(MotionEvent.ACTION_UP, 130, 200);
		assertEquals("2500", text("moretime_price"));
		// With the booster at (350, 200) chosen as well, starting sends the player to the coin
		// shop, whose (240, 655) button returns to the menu.
		tap(350, 200);
		tap(345, 655);
		waitForWindow("popup_purchase");
		tap(240, 655);
		waitForWindow("popup_main_menu");

		tap(240, 625);
		waitForWindow("popup_powerup");
		tap(130, 200);
		tap(345, 655);
		waitForWindow("game_contents");
		// Only the 2500 booster this time: 3000 − 2500 = 500 left, and the round starts with extra
		// time.
		assertEquals(500, world.getPlayerBalance());
		assertTrue(world.extraTime);
	}

	@Test
	public void theUnpaidStoreCannotTakePayment() throws Exception {
		signIn();
		tap(395, 38);
		waitForWindow("popup_purchase");
		tap(240, 200);
		// Billing is unsupported by default, so the coin pack fails and the balance stays 3000.
		assertEquals("Whoops...", alertTitle());
		assertEquals(3000, world.getPlayerBalance());
	}

	@Test
	public void aPaidPurchaseAddsAndSavesCoinsAndAnErrorIsReported() throws Exception {
		BillingService.setBillingSupported(true);
		BillingService.setPurchaseResponse(Consts.ResponseCode.RESULT_OK);
		signIn();
		tap(395, 38);
		waitForWindow("popup_purchase");
		tap(240, 300);
		assertEquals("Purchase Successful", alertTitle());
		// The pack at (240, 300) adds 10000: 3000 + 10000 = 13000, which is also saved to the
		// server as inventory_item_-1.
		assertEquals(13000, world.getPlayerBalance());
		waitFor("the save", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Integer.valueOf(13000).equals(server.getTracking("1001").get("inventory_item_-1"));
			}
		});

		BillingService.setPurchaseResponse(Consts.ResponseCode.RESULT_ERROR);
		// A failing response leaves the balance as it was.
		tap(240, 200);
		assertEquals("Purchase Error", alertTitle());
		assertEquals(13000, world.getPlayerBalance());
	}
}
