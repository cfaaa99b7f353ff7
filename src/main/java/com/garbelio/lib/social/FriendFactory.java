/*
 * Builds Friend objects from JSON and keeps them in one list on a lazily created shared instance.
 * loadPlayer appends the player, typed PLAYER, and load appends one APP_FRIEND for each key of the
 * given object. Each call appends, so repeated loads add new entries alongside the existing ones.
 * getList with no arguments returns that list itself, which is null until either loader has run.
 */
package com.garbelio.lib.social;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendFactory {
	
	private static FriendFactory instance;
	
	public synchronized static FriendFactory getInstance(){
		if(instance == null){
			instance = new FriendFactory();
		}
		
		return instance;
	}
	
	private Friend player;
	private List<Friend> friends;
	
	public void loadPlayer(JSONObject data)  throws JSONException {
		if(this.friends == null){
			this.friends = new ArrayList<Friend>();
		}

		this.player = new Friend();
		this.player.setFriendType(Friend.Type.PLAYER);
		
		this.player.setFbId(data.getString("fbuid"));
		this.player.setName(data.getString("name"));
		this.player.setUid(data.getString("uid"));		
		
		this.player.setPicUrl("http://graph.facebook.com/" + this.player.getFbId() + "/picture");

		this.friends.add(this.player);
		
	}
	
	public void load(JSONObject data) throws JSONException{
		if(this.friends == null){
			this.friends = new ArrayList<Friend>();
		}
				
		// A null object only logs a warning, but the list is still created.
		if(data == null){
			Log.w("friends", "friend data is null!");
		}else{
			Iterator<String> i = data.keys();
			while(i.hasNext()){
				String key = i.next();
				// Each value must be an object with name, fbuid, uid and tracking. A missing one
				// throws JSONException, which ends the load, and friends appended before it stay
				// in the list.
				JSONObject friendData = data.getJSONObject(key);
				Friend friend = new Friend();
				friend.setFriendType(Friend.Type.APP_FRIEND);
					
				friend.setName(friendData.getString("name"));
				friend.setFbId(friendData.getString("fbuid"));
				friend.setUid(friendData.getString("uid"));
				
				friend.setPicUrl("http://graph.facebook.com/" + friend.getFbId() + "/picture");
					
				JSONObject tracking = friendData.getJSONObject("tracking");
				Iterator<String> j = tracking.keys();
				while(j.hasNext()){
					String trackingKey = j.next();
					int trackingValue = tracking.getInt(trackingKey);
					// For an APP_FRIEND, setField stores the values in the friend's own map,
					// leaving the shared TrackingStore counters untouched.
					friend.setField(trackingKey, trackingValue);
				}
				this.friends.add(friend);
			}
		}
	}
	
	public List<Friend> getList(){
		return this.getList(null, null);
	}

	public List<Friend> getList(Friend.Type type, String sorton){
		List<Friend> result = null;

				
		if(type == null){
			result = this.friends;
		}
		
		return result;
	}	
}
