/*
 * Keeps named integer counters in static maps shared by every caller, with booleans stored as 1 or
 * 0 in the same counters. Every write through setCounter, and so through the increment and boolean
 * helpers, also flags the name in the changed map. load copies integer entries from a JSON object
 * straight into the counters without flagging them. save then returns a fresh map holding either
 * every counter or only the flagged ones.
 */
package com.garbelio.lib.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class TrackingStore{
	private static Map<String, Integer> tracking = new HashMap<String, Integer>();
	private static Map<String, Boolean> changed = new HashMap<String, Boolean>();
		
	
	public TrackingStore(){
		throw new IllegalStateException("Cannot be constructed");
	}
	
	public static void setCounter(String name, int value){
		tracking.put(name, value);
		changed.put(name, true);
	}
	
	public static int getCounter(String name){
		// Names never set read as 0, so incrementing an unknown name by 5 stores and returns 5.
		return tracking.get(name) == null ? 0: tracking.get(name);
	}

	public static int incrementCounter(String name){
		return incrementCounter(name, 1);
	}
	
	public static int incrementCounter(String name, int amount){
		int val = getCounter(name);
		int total = val + amount;
		setCounter(name, total);
		return total;
	}
	
	public static Set<String> getKeys(String prefix){
		Set<String> keys = new HashSet<String>();
		for (String key : tracking.keySet()) {
			if (key.startsWith(prefix)) {
				keys.add(key);
			}
		}
		return keys;
	}

	public static void watermark(String name, int amout, boolean low){
		
	}
	
	public static boolean getBoolean(String name){
		return getCounter(name) != 0;
	}
	
	public static void setBoolean(String name, boolean value){
		setCounter(name, value ? 1 : 0);
	}
	
	/**
	 * Any nonzero value reads as true, so a stored 7 toggles to 0 and returns false, while 0
	 * toggles to 1 and returns true.
	 */
	public static boolean toggleBoolean(String name){
		setBoolean(name, !getBoolean(name));
		return getBoolean(name);
	}
	
	
	
	public static void load(JSONObject data){
		Iterator<String> i = data.keys();
		while(i.hasNext()){
			try{
				String key = i.next();
				// A key whose value getInt rejects throws and is skipped, and the remaining keys
				// still load.
				int val = data.getInt(key);
				tracking.put(key, val);
			}catch(Exception e){
				
			}
		}		
	}
	
	public static Map<String, Integer> save(boolean onlyChanged, boolean storeZero){
		Map<String, Integer> result = new HashMap<String, Integer>();
		Iterator<String> i = tracking.keySet().iterator();
		while(i.hasNext()){
			String key = i.next();
			if(onlyChanged){
				if(changed.containsKey(key) && changed.get(key) == true){
					result.put(key, tracking.get(key));
				}
			}else{
				result.put(key, tracking.get(key));
			}
		}
		
		return result;
	}
}
