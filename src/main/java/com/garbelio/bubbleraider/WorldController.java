/*
 * Runs the menu flow around the game as a state machine layered on GameWorld: setState picks and
 * fills a window for the new menu state, and tick polls for progress or input each frame and moves
 * to the next state. The UI callbacks only record the hovered or pressed button name and drag
 * positions into fields, and tick consumes and clears them on its next pass. Startup moves from
 * loading through authentication and a single data request to the main menu. From there the shop,
 * coin purchases, settings, results and brag screens chain back to the main menu or hand off to
 * the game intro state.
 */
package com.garbelio.bubbleraider;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.garbelio.lib.billing.ProductItem;
import com.garbelio.lib.billing.PurchaseHandler;
import com.garbelio.lib.billing.google.Consts;
import com.garbelio.lib.data.TrackingStore;
import com.garbelio.lib.render.BitmapUrlFactory;
import com.garbelio.lib.render.TextUtils;
import com.garbelio.lib.social.Friend;
import com.garbelio.lib.social.FriendFactory;
import com.garbelio.lib.ui.IWindowHandler;
import com.garbelio.lib.ui.SimpleAlert;
import com.garbelio.lib.ui.WindowHandler;
import com.garbelio.lib.ui.components.ButtonComponent;
import com.garbelio.lib.ui.components.ContainerComponent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorldController extends GameWorld implements IWindowHandler {

	/**
	 * setState and tick both switch on these values; any other state matches no case here and is
	 * left entirely to GameWorld.
	 */
	public static final int MENU_STATE_LOADING = 9;
	public static final int MENU_STATE_LOGIN = 10;
	public static final int MENU_STATE_MAIN = 11;
	public static final int MENU_STATE_RESULT = 12;
	public static final int MENU_STATE_SETTINGS = 13;
	public static final int MENU_STATE_PASSED = 14;
	public static final int MENU_STATE_SHOP = 15;
	public static final int MENU_STATE_TOURNAMENT_OVER = 16;
	public static final int MENU_STATE_ADDCOINS = 17;
	public static final int MENU_STATE_GAMELOADING = 18;

	/**
	 * lastButtonOver is set on hover and only read by the shop for its help text.
	 * lastButtonPressed is set on press and acted on, then set to null, by the next tick.
	 * dataRequested keeps comms.load to a single call. A non-null loadData marks the response as
	 * already applied.
	 */
	protected String lastButtonOver;
	protected String lastButtonPressed;
	protected boolean dataRequested;
	protected JSONObject loadData;
	
	public static final int BRAG_PASSED = 0;
	public static final int BRAG_HISCORE = 1;
	public static final int BRAG_CANTBEAT = 2;

	/**
	 * Rows are indexed by the BRAG_* constants, and each row holds title, message and image path.
	 * Every cell goes through replaceValues before it is posted.
	 */
	private static String[][] BRAG_TABLE = { 
		{"{senderName} Passed You", "I just passed your time attack score with {taScore} points", "images/brag.png" },
		{"New High Score", "{senderName} Just set a new Time Attack high score of {taScore}", "images/brag.png" },
		{"I Challenge you!","I bet you cant beat my time attack score of {taScore}", "images/brag.png" }
	};
	
	/**
	 * passedFriend is chosen on the results screen and read every tick by the passed screen.
	 * player caches the friend-list entry of type PLAYER.
	 */
	private Friend passedFriend;
	private Friend player;

	/**
	 * friendListOffs is the whole scroll offset in pixels, and friendListItemSize is a quarter of
	 * the friends container height. The main menu divides the first by the second to find the
	 * first friend shown. For example, with a height of 400 each item is 100, so an offset of 250
	 * starts the list at friend index 2.
	 */
	private int friendListOffs;
	private int friendListItemSize;

	/**
	 * The drag start pan, the y where the drag began, and the clamped pan that results from it.
	 */
	private float panYStart;
	private float panYOrigin;
	private float currentPanY;
	
	/**
	 * Contructor
	 * @param activity instance
	 */
	public WorldController(MainActivity activity) {
		super(activity);
	}

	/**
	 * Initialise the controller
	 */
	@Override
	public void init() {
		super.init();
		Map<String,Object> worldData = assets.getJson("ui.json");

		// Registering this controller as the handler is what routes button and drag callbacks into
		// the fields that tick reads.
		ui = new WindowHandler(scene, worldData);
		ui.setHandler(this);
		
		authenticator = activity.getAppAuthenticator();
		// Startup always begins in the loading state, which tick advances through authentication.
		setState(MENU_STATE_LOADING);
	}
	
	/**
	 * Always returns true, so the loading state goes straight to its authentication checks.
	 */
	private boolean loadingDone() {
		//TODO: implement loading
		return true;
	}

	@Override
	protected void setState(int state) {
		super.setState(state);
		// Dispatches on currentState as it stands after super.setState, not on the argument. Each
		// case ends with one tick, so a screen is updated at once and may move on straight away
		// through a nested setState.
		switch (currentState) {
			case MENU_STATE_GAMELOADING :
				ui.setWindow("popup_loading");
				tick();
				break;
				
			case MENU_STATE_MAIN :
				ui.setWindow("popup_main_menu");
				// This fixed text only lasts until the tick at the end of this case writes the
				// real countdown and balance.
				ui.setText("ta_days", "99");
				ui.setText("ta_hours", "99");
				ui.setText("ta_mins", "99");
				ui.setText("ta_secs", "99");
				ui.setText("coin_text", "1,234,567");
				tick();
				break;
			case MENU_STATE_LOADING :
				ui.setWindow("popup_loading");
				tick();
				break;
			case MENU_STATE_LOGIN :
				ui.setWindow("popup_main_login");
				tick();
				break;
			case MENU_STATE_PASSED :
				ui.setWindow("popup_passed");
				tick();
				break;
				
			case MENU_STATE_RESULT :
				// Only authorised players get their stored best raised, and only when this score
				// beats it, before the game is saved. Others see the score on the login variant of
				// the window.
				if (authenticator.getAuthenticator().isAuthorised()){
					if (score>TrackingStore.getCounter(timeAttackParam)){
						TrackingStore.setCounter(timeAttackParam,score);
					}
					saveGame();
					ui.setWindow("popup_score");
					ui.setText("score",TextUtils.formatInt(score));
				} else {
					ui.setWindow("popup_score_login");
					ui.setText("score",TextUtils.formatInt(score));
				}					
				tick();
				break;
			case MENU_STATE_SETTINGS :
				ui.setWindow("popup_settings");
				// Toggles are inverted: a set toggle means the sound is off, which matches tick
				// reading sfxEnabled as the negated toggle state.
				ui.setToggle("sound", !sfxEnabled);
				ui.setToggle("music", !musicEnabled);
				ui.setVisible("logout", authenticator.getAuthenticator().isAuthorised());
				tick();
				break;
				
			case MENU_STATE_SHOP :
				// The shop opens with no cost; tick sums the cost again from the toggles on each
				// press.
				levelCost=0;
				ui.setWindow("popup_powerup");
				tick();
				break;
		
			case MENU_STATE_ADDCOINS :
				ui.setWindow("popup_purchase");
				tick();
				break;
		}
	}

	private void sendInvite(){
		authenticator.getAuthenticator().sendRequest("Invite Friends", "Please Play Bubble Raider!", "", null);
	}
	
	/**
	 * Both branches substitute the same way; the first only finds and caches the PLAYER entry
	 * beforehand. {taScore} is filled from the stored best counter, not the latest score.
	 */
	private String replaceValues(String input){
		if (player==null){
			List<Friend> lst = FriendFactory.getInstance().getList();
			//get player;
			Iterator<Friend> itr = lst.iterator();
			while (itr.hasNext()){
				Friend f = itr.next();
				if (f.getFriendType()==Friend.Type.PLAYER){
					player = f;
					break;
				}				
			}
			return input.replace("{senderName}", player.getName()).replace("{taScore}", TextUtils.formatInt(TrackingStore.getCounter(timeAttackParam)));
		} else {	
			return input.replace("{senderName}", player.getName()).replace("{taScore}", TextUtils.formatInt(TrackingStore.getCounter(timeAttackParam)));
		}
	}
	
	private void sendBrag(int nBrag, Friend toFriend){
		// The image path also goes through replaceValues. With a null friend, null is passed
		// instead of an id.
		authenticator.getAuthenticator().sendFeedPost(replaceValues(BRAG_TABLE[nBrag][0]), replaceValues(BRAG_TABLE[nBrag][1]), replaceValues(BRAG_TABLE[nBrag][2]), toFriend!=null?toFriend.getFbId():null);
	}
	
	@Override
	public void tick() {
		super.tick();

		switch (currentState) {
			
		case MENU_STATE_GAMELOADING :
			// Waits until the game reports loaded, saves, then hands over to the game intro state.
			if (isGameLoaded()){
				saveGame();
				setState(GAME_STATE_INTRO);
			}
			break;
		case MENU_STATE_LOADING :
			if (loadingDone()) {
				// After a logout request, the login window is shown only once the authenticator is
				// no longer initialised; until then this state just waits.
				if (authenticator.logoutRequested()) {
					// if not logged in then go to login screen. If not logged in and no logout required then carry on to try to load data.
					if (!authenticator.initalised()) {
						setState(MENU_STATE_LOGIN);
					}
				} else {
					// Authorised but not yet initialised: init is called, and later ticks see the
					// result.
					if ( ! authenticator.initalised() && authenticator.getAuthenticator().isAuthorised() ) {
						// The user is logged in, but they have not 
						// activated - so lets activate them.
						authenticator.init();
						
					} else {
						if (!authenticator.initalised()){
							// The user is not activated - show the login screen.
							setState(MENU_STATE_LOGIN);
						} else {
							// all authentication and inits are done so we can carry on and load data
							if (authenticator.ready() && !dataRequested){
								dataRequested = true;
								comms = (Comms) authenticator.getHandler();
								comms.load();
							} else {
								// loadData==null stops a response that has been applied from being
								// read and applied again. A failure clears both flags, so after
								// logging back in the load is requested again.
								if (dataRequested && ! comms.working() && loadData==null){
									try {
										loadData = comms.response();
										loadData(loadData);
									} catch (Exception e) {
										e.printStackTrace();
										// the data isn't applied: alert, and sign out to the login window to try again
										loadData = null;
										dataRequested = false;
										authenticator.logout();
										SimpleAlert alert = new SimpleAlert(activity, "Network Error", "We had an issue processing a network request. Please Try again later", "OK", null);
										alert.show();
									}
								}
								
								if (authenticator.ready() && dataRequested && loadData!=null){
									// all loading is done, so we can show the main menu
									setState(MENU_STATE_MAIN);
								}
							}
						}
					}
				}
			} 
			break;
			
		case MENU_STATE_LOGIN:
			// Play here goes straight to game loading and skips the shop. Login re-inits and
			// re-enters the loading chain.
			if (lastButtonPressed!=null) {
				if (lastButtonPressed.equals("play")) {
					setState(MENU_STATE_GAMELOADING);
				} else if (lastButtonPressed.equals("login")) {
					authenticator.init();
					setState(MENU_STATE_LOADING);
				} else if (lastButtonPressed.equals("settings")) {
					setState(MENU_STATE_SETTINGS);
				}
				lastButtonPressed = null;
			}
			break;
		
		case MENU_STATE_MAIN:

			// Splits the remaining seconds into fields. For example, 90061 gives 1 day (86400),
			// and the remainder of 3661 gives 1 hour; 90061 % 3600 is 61, which gives 1 minute and
			// 1 second.
			int seconds = timeAttackLeft() ;
			int daysNum = seconds / (24 * 60 * 60);
			int hoursNum = (seconds % (24 * 60 * 60)) / (60 * 60);
			int minsNum = (seconds % (60 * 60)) / 60;
			int secsNum = (seconds % 60);

			// Day, hour, min, sec left
			ui.setText("ta_days", TextUtils.padNumber(daysNum,2));
			ui.setText("ta_hours", TextUtils.padNumber(hoursNum,2));
			ui.setText("ta_mins", TextUtils.padNumber(minsNum,2));
			ui.setText("ta_secs", TextUtils.padNumber(secsNum,2));
			ui.setText("coin_text", TextUtils.formatInt(getPlayerBalance()));
			
			//get friend list
			int friendOffs = 0;
			// The guard also avoids dividing by friendListItemSize while it is still 0, since both
			// fields only change in onComponentDragged.
			if (friendListOffs>0){
				friendOffs = friendListOffs/friendListItemSize;
			}
			List<Friend> frndList = FriendFactory.getInstance().getList();
			int friendIdx;
			// Fills slots friend_1 to friend_5 from the scroll position. A slot past the end of
			// the list is hidden, and the rank shown is the list position plus one.
			for (int i=0; i<5;i++){
				friendIdx = friendOffs + i;
				Friend f = null;
				if (friendIdx<frndList.size()) {
					f = frndList.get(friendIdx);
				}
				String frName = "friends.friend_"+(i+1);
				if (f!=null){
					ui.setVisible(frName,true);
					ui.setText(frName+".rank", "#"+(friendIdx+1));
					ui.setText(frName+".name", f.getShortName(10));
					ui.setText(frName+".score", TextUtils.formatInt(f.getField(timeAttackParam)));
					Bitmap picBmp = BitmapUrlFactory.getInstance().getBitmap(f.getPicUrl(), true);
					// When no bitmap comes back, the portrait keeps its old contents, and later
					// ticks ask again.
					if (picBmp!=null){
						ui.setSpriteContents(frName+".portrait", picBmp);
					}
				} else {
					ui.setVisible(frName,false);
				}
			}		
			if (lastButtonPressed!=null) {
				if (lastButtonPressed.equals("play")) {
					setState(MENU_STATE_SHOP);
				} else if (lastButtonPressed.equals("settings")){
					setState(MENU_STATE_SETTINGS);
				} else if (lastButtonPressed.equals("addfriend")){
					sendInvite();
				} else if (lastButtonPressed.equals("addcoins")){
					setState(MENU_STATE_ADDCOINS);
				} else if (lastButtonPressed.equals("friend_1_brag")){
					sendBrag(BRAG_CANTBEAT, frndList.get(friendOffs+0));
				} else if (lastButtonPressed.equals("friend_2_brag")){
					sendBrag(BRAG_CANTBEAT, frndList.get(friendOffs+1));
				} else if (lastButtonPressed.equals("friend_3_brag")){
					sendBrag(BRAG_CANTBEAT, frndList.get(friendOffs+2));
				} else if (lastButtonPressed.equals("friend_4_brag")){
					sendBrag(BRAG_CANTBEAT, frndList.get(friendOffs+3));				
				}
				lastButtonPressed = null;
			}
			break;		
		case MENU_STATE_RESULT :
			ui.setText("coin_text", TextUtils.formatInt(getPlayerBalance()));
			if (lastButtonPressed!=null) {
				if (lastButtonPressed.equals("invite")){
					sendInvite();
				}					
				// Invite both sends the invite and then leaves the screen like close. Unauthorised
				// players are sent to login instead.
				if (lastButtonPressed.equals("close") || lastButtonPressed.equals("invite")) {
					if (authenticator.getAuthenticator().isAuthorised()){
						passedFriend = null;
						List<Friend> fList = FriendFactory.getInstance().getList();
						for (int i=0; i<fList.size();i++){
							Friend f = fList.get(i);
							if (f.getFriendType()!=Friend.Type.PLAYER){
								// This picks the first non-player friend with a positive score
								// that is above the previous score and below the new one. For
								// example, with oldScore 1000 and score 1500, a friend on 1200
								// counts, but one on 1500 does not. The loop keeps scanning until
								// the player entry has also been cached.
								if (passedFriend==null && f.getField(timeAttackParam)>0 && f.getField(timeAttackParam)<score && f.getField(timeAttackParam)>oldScore){
									// we have beat this friend
									passedFriend = f;
									// as soon as we find one, and the player, we can stop.
									if (player!=null) {
										break;
									}
								} 
							} else {
								player = f;
							}
						}
						// taken here, so that the passed window doesn't close on the same press
						lastButtonPressed = null;
						if (passedFriend==null){
							// we didnt beat anyone
							setState(MENU_STATE_MAIN);
						} else {
							// we beat someone
							setState(MENU_STATE_PASSED);							
						}
					} else {
						setState(MENU_STATE_LOGIN);
					}
				}
				// This is only reached when close or invite did not clear the press, so login is
				// handled here.
				if (lastButtonPressed!=null) {
					if (lastButtonPressed.equals("login")) {
						authenticator.init();
						setState(MENU_STATE_LOADING);
					} 
				}
				lastButtonPressed = null;
			}
			break;
		// Redraws both rows every tick from player and passedFriend, which the results screen set
		// before switching here. The ranks come from list positions. frndList is the variable
		// declared in the main-menu case and is still in scope in this switch, so it is assigned
		// here before use.
		case MENU_STATE_PASSED : {
			ui.setText("coin_text", TextUtils.formatInt(getPlayerBalance()));
			ui.setText("overtaken", passedFriend.getName());
			frndList = FriendFactory.getInstance().getList();
			
			ui.setText("player_name", player.getShortName(16));
			ui.setText("player_rank", "#"+(frndList.indexOf(player)+1));
			ui.setText("player_score", TextUtils.formatInt(player.getField(timeAttackParam)));
			Bitmap picBmp = BitmapUrlFactory.getInstance().getBitmap(player.getPicUrl(), true);
			if (picBmp!=null){
				ui.setSpriteContents("player_portrait", picBmp);
			}			
			
			ui.setText("opp_name", passedFriend.getShortName(16));
			ui.setText("opp_rank", "#"+(frndList.indexOf(passedFriend)+1));
			ui.setText("opp_score", TextUtils.formatInt(passedFriend.getField(timeAttackParam)));
			picBmp = BitmapUrlFactory.getInstance().getBitmap(passedFriend.getPicUrl(), true);
			if (picBmp!=null){
				ui.setSpriteContents("opp_portrait", picBmp);
			}
			
			if (lastButtonPressed!=null){
				if (lastButtonPressed.equals("close")){
					setState(MENU_STATE_MAIN);
				} else if (lastButtonPressed.equals("brag")){
					//send brag
					sendBrag(BRAG_PASSED,passedFriend);
					setState(MENU_STATE_MAIN);				
				}
				lastButtonPressed = null;
			}
			break;
		}
			
		case MENU_STATE_SETTINGS :
			ui.setText("coin_text", TextUtils.formatInt(getPlayerBalance()));
			
			if (lastButtonPressed!=null) {
				// Logging out returns to loading, whose logout branch then leads to the login
				// window.
				if (lastButtonPressed.equals("logout")){
					authenticator.logout();
					setState(MENU_STATE_LOADING);
				} else 	if (lastButtonPressed.equals("sound")) {
					ButtonComponent btn = (ButtonComponent) ui.getComponent("sound");
					sfxEnabled = !btn.getToggleState();
					playSound("comboscore1.mp3");
					
				} else if (lastButtonPressed.equals("music")) {
					ButtonComponent btn = (ButtonComponent) ui.getComponent("music");
					musicEnabled = !btn.getToggleState();
					if (!musicEnabled) {
						assets.stopMusic();
					} else {
						assets.playMusic("music_intromenu.mp3", 0.1f);
					}
					
				} else if (lastButtonPressed.equals("tick")) {
					ButtonComponent btn = (ButtonComponent) ui.getComponent("sound");
					sfxEnabled = !btn.getToggleState();
					btn = (ButtonComponent) ui.getComponent("music");
					musicEnabled = !btn.getToggleState();
					// commit writes both flags synchronously before the screen leaves. The return
					// goes to the main menu once the authenticator is initialised, and to login
					// otherwise.
					SharedPreferences prefs = activity.getSharedPreferences(GAME_SETTINGS,Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putBoolean("sfx", sfxEnabled);
					edit.putBoolean("music", musicEnabled);
					edit.commit();
					if ( authenticator.initalised() ) {
						setState(MENU_STATE_MAIN);
					} else {
						setState(MENU_STATE_LOGIN);
					}
				}
				lastButtonPressed = null;
			}
			break;

		case MENU_STATE_SHOP : 

			// On any press the four toggles are read into the booster flags and the cost is
			// summed. For example, moretime plus target costs BOOSTER_COST[0]+BOOSTER_COST[2].
			if (lastButtonPressed != null){
				extraTime = ((ButtonComponent)ui.getComponent("moretime")).getToggleState();
				multiplierSkip = ((ButtonComponent)ui.getComponent("multiplier")).getToggleState();
				aimArrow = ((ButtonComponent)ui.getComponent("target")).getToggleState();
				fastReload = ((ButtonComponent)ui.getComponent("roof")).getToggleState();

				levelCost = 0;
				if (extraTime) levelCost += BOOSTER_COST[0];
				if (multiplierSkip) levelCost += BOOSTER_COST[1];
				if (aimArrow) levelCost += BOOSTER_COST[2];
				if (fastReload) levelCost += BOOSTER_COST[3];

				if (lastButtonPressed.equals("ok")) {
					// If the balance is short the player goes to buy coins. Otherwise the cost is
					// deducted before the game starts loading.
					if (levelCost > getPlayerBalance()) {
						setState(MENU_STATE_ADDCOINS);
					} else {
						setPlayerBalance(getPlayerBalance()-levelCost);
						setState(MENU_STATE_GAMELOADING);
					}
				} else if (lastButtonPressed.equals("back")) {
					setState(MENU_STATE_MAIN);
				} else if (lastButtonPressed.equals("addcoins")) {
					setState(MENU_STATE_ADDCOINS);
				} 
				lastButtonPressed = null;
			}
			// The help text follows the last hovered booster and is blank for any other button. It
			// and the prices are rewritten every tick.
			String line1 = "";
			String line2 = "";
			if (lastButtonOver != null){
				if (lastButtonOver.equals("moretime")) {
					line1 = "Add 10 seconds to your time";
					line2 = "";
				}
				if (lastButtonOver.equals("multiplier")) {
					line1 = "Allows you to miss once";
					line2 = "and your multiplier is not reset";
				}
				if (lastButtonOver.equals("target")) {
					line1 = "Adds an aiming target";
					line2 = "";
				}
				if (lastButtonOver.equals("roof")) {
					line1 = "Stops the roof dropping";
					line2 = "";
				}
			}
			ui.setText("moretime_price", TextUtils.formatInt(BOOSTER_COST[0]));
			ui.setText("multiplier_price", TextUtils.formatInt(BOOSTER_COST[1]));
			ui.setText("target_price", TextUtils.formatInt(BOOSTER_COST[2]));
			ui.setText("roof_price", TextUtils.formatInt(BOOSTER_COST[3]));
			ui.setText("instructions_1", line1);
			ui.setText("instructions_2", line2);
			ui.setText("coin_text", TextUtils.formatInt(getPlayerBalance()));
			break;
			
		case MENU_STATE_ADDCOINS : 
			ui.setText("coin_text", TextUtils.formatInt(getPlayerBalance()));
			
			PurchaseHandler purchaser = activity.getPurchaseHandler();
			
			if (lastButtonPressed != null){
				
				// The break leaves the switch, so no product is built and no purchase result is
				// polled on this tick.
				if (lastButtonPressed.equals("back")) {
					setState(MENU_STATE_MAIN);
					// the main menu has taken the button
					break;
				}
								
				
				// Each coins button maps to a fixed quantity and SKU. Unrecognised names leave
				// prod null and start nothing.
				ProductItem prod = null;
				if (lastButtonPressed.equals("coins1")) {
					prod = new ProductItem();
					prod.setQuantity(5000);
					prod.setObjectType(-1);
					prod.setSku("coins_a");
				} else if (lastButtonPressed.equals("coins2")){
					prod = new ProductItem();
					prod.setQuantity(10000);
					prod.setObjectType(-1);
					prod.setSku("coins_b");
				} else if (lastButtonPressed.equals("coins3")){
					prod = new ProductItem();
					prod.setQuantity(20000);
					prod.setObjectType(-1);
					prod.setSku("coins_c");
				} else if (lastButtonPressed.equals("coins4")){
					prod = new ProductItem();
					prod.setQuantity(50000);
					prod.setObjectType(-1);
					prod.setSku("coins_d");
				}
				if (prod!=null){
					// Remembered so that the quantity credited on success comes from this product,
					// and so that the polling below runs while it is set.
					currentProduct = prod;
					if (purchaser.supportsInAppPurchases()){
						//make the purchase
						purchaser.purchase(prod);
					} else {
						// Alert the user that in app purchases aren't supported on their device
						SimpleAlert alert = new SimpleAlert(activity, "Whoops...", "Unable to process payment", "OK", null);
						alert.show();
					}

					
				}
				lastButtonPressed = null;
			} 
			
			// need to check purchase results
			if (currentProduct!=null){
				// A null code means no result yet, so polling goes on in later ticks. The listed
				// error codes raise an alert, and OK adds the quantity, saves and alerts. Any
				// other code passes through with no message.
				Consts.ResponseCode code = purchaser.getPurcaseResponseCode();
				if (code != null){
					switch (code){
						case RESULT_ERROR:
						case RESULT_DEVELOPER_ERROR:
						case RESULT_ITEM_UNAVAILABLE:
						case RESULT_BILLING_UNAVAILABLE:
						case RESULT_SERVICE_UNAVAILABLE:
							SimpleAlert alert = new  SimpleAlert(activity, "Purchase Error", "We were unable to process your purchase. Please try again later", "OK", null);
							alert.show();
							break;
						
						case RESULT_OK:
							// add the coins
							int quant = currentProduct.getQuantity();
							setPlayerBalance(getPlayerBalance()+quant);
							// save the game
							saveGame();
							// alert the user
							alert = new SimpleAlert(activity, "Purchase Successful", "Your purchase of "+quant+" coins was successful", "OK", null);
							alert.show();		
							break;
					}
					// have alerted the user so we should be done
					purchaser.clearResponse();
					currentProduct = null;
				}
			}
			break;
		}
	}
	/**
	 * The coin product whose purchase result is awaited; it is null when none is pending.
	 */
	private ProductItem currentProduct;


	@Override
	public void onButtonOver(String name) {
		Log.d("button","over button "+name);
		// Only recorded; the shop reads it on its next tick.
		lastButtonOver = name;
	}

	@Override
	public void onButtonUp(String name) {
		// Only logs; no state changes on release.
		Log.d("button","up button "+name);
	}

	@Override
	public void onButtonPressed(String name) {
		Log.d("button","pressed button "+name);
		// Only recorded; tick acts on it. A second press before the next tick replaces the first.
		lastButtonPressed = name;		
	}
	
	@Override
	public void onComponentDragged(String id, float x1, float y1, float x2, float y2) {
		if (id.equals("friends")){
			Log.d("button","dragged component "+id+" : "+x1+", "+y1+" : "+x2+", "+y2);
			ContainerComponent comp = (ContainerComponent) ui.getComponent(id);
			// Equal y values mark the first event of a drag, so the current pan and the touch
			// origin are captured for this gesture.
			if (y1==y2) {
				panYStart = currentPanY;
				panYOrigin = y1;
			}
			friendListItemSize = comp.getArea().height()/4;		
			// Dragging upward makes diff positive and scrolls further down the list.
			int diff = (int) (panYOrigin - y2);
			currentPanY = panYStart+diff;
			if (currentPanY<0) currentPanY = 0;
			// Clamped to the range from 0 to itemSize*(friends-3). For example, 8 friends with an
			// item size of 100 allow up to 500.
			if (currentPanY>(friendListItemSize*(FriendFactory.getInstance().getList().size()-3))) currentPanY = friendListItemSize*(FriendFactory.getInstance().getList().size()-3);
			int yPan = (int) currentPanY;
			friendListOffs = yPan;
			// The whole offset picks which friends fill the slots, and the container is only
			// panned by the remainder within one item. For example, 250 starts at friend 2 and
			// pans by 50.
			yPan = yPan%friendListItemSize;
			Log.d("button","Diff: "+diff+" current: "+currentPanY+" Pan : "+comp.getPanX()+" : "+comp.getPanY());
			
			ui.setPan(id, 0, yPan);
		}
	}	
}
