/*
 * Holds one person's identity, picture and integer fields. getField and setField route by type:
 * the PLAYER reads and writes the shared TrackingStore counters, while every other type uses its
 * own map, created on the first write. Keys missing from either store read as 0. getShortName fits
 * the name under a length limit by dropping middle names, then cutting the last name to an
 * initial, then dropping it.
 */
package com.garbelio.lib.social;

import android.graphics.Bitmap;

import com.garbelio.lib.data.TrackingStore;

import java.util.HashMap;
import java.util.Map;

public class Friend {
	private Type friendType;

	private String fbId;
	private String picUrl;
	private String name;
	private String uid;
	private Map<String, Integer> values;
	private Bitmap profilePic;

	public Type getFriendType() {
		return friendType;
	}
	public void setFriendType(Type friendType) {
		this.friendType = friendType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name.trim();
	}
	public String getFbId() {
		return fbId;
	}
	public void setFbId(String fbId) {
		this.fbId = fbId;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public int getField(String key){
		return this.friendType == Type.PLAYER ? TrackingStore.getCounter(key) : 
			(this.values == null || this.values.get(key) == null ? 0 : this.values.get(key));
	}
	public void setField(String key, int value){
		if(this.friendType == Type.PLAYER){
			TrackingStore.setCounter(key, value);
		}else{
			if(this.values == null){
				this.values = new HashMap<String, Integer>();
			}
			this.values.put(key, value);
		}
	}
	
	/**
	 * Only the final cut returns exactly maxLen characters, and every other result is shorter than
	 * maxLen. With maxLen 10, "Anna Maria Smith" becomes "Anna Smith" at length 10, which is not
	 * short enough, so "Anna S" is returned.
	 */
	public String getShortName(int maxLen){
		String composite;
		String fname;
		String lname;
		
		int idx;

		if(this.name.length() < maxLen){
			return this.name;
		}
		
		idx = this.name.indexOf(' ');
		if(idx == -1){
			//Single word is too long, just cut it;
			return this.name.substring(0, maxLen);
		}
		fname = this.name.substring(0, idx);
		// Splits at the first and last spaces, so any middle names are dropped.
		lname = this.name.substring(this.name.lastIndexOf(' ') + 1);
		
		composite = fname + ' ' + lname;
		if(composite.length() < maxLen){
			return composite;
		}
		
		lname = lname.substring(0, 1);
		composite = fname + ' ' + lname;
		
		if(composite.length() < maxLen){
			return composite;
		}
		
		if(fname.length() < maxLen){
			return fname;
		}
		fname = fname.substring(0, maxLen);
		
		//fname is now equal to maxLen characters;
		return fname;
	}
	
	public enum Type {
		PLAYER, APP_FRIEND, FB_FRIEND, AI
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public Bitmap getProfilePic() {
		return profilePic;
	}
	public void setProfilePic(Bitmap profilePic) {
		this.profilePic = profilePic;
	}
	
}
