/*
 * Lazily creates one shared instance that downloads bitmaps over HTTP on a cached thread pool and
 * caches them by URL. getBitmap returns whatever is cached, which is null until a download
 * finishes, and can ask queue to start one. queue records each URL in queued before handing a
 * BitmapLoader to the pool, so a URL is not requested again, whether or not its download
 * succeeded. Callers therefore poll getBitmap until it returns a bitmap.
 */
package com.garbelio.lib.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUrlFactory {
	private final ExecutorService pool;
	private final Map<String, Bitmap> bitmaps;
	private Set<String> queued;
	private static BitmapUrlFactory instance;
	
	public synchronized static BitmapUrlFactory getInstance(){
		if(instance == null){
			instance = new BitmapUrlFactory();
		}
		return instance;
	}
	
	private BitmapUrlFactory(){
		this.pool = Executors.newCachedThreadPool();
		this.bitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());
		this.queued = new HashSet<String>();
	}
	
	/**
	 * With requestIfNessicary false this only reads the cache, and a URL never requested stays
	 * null.
	 */
	public Bitmap getBitmap(String url, boolean requestIfNessicary){		
		if(!bitmapLoaded(url) && requestIfNessicary){
			queue(url);
		}
		return this.bitmaps.get(url);
	}
	
	public boolean bitmapLoaded(String url){
		return this.bitmaps.get(url) != null;
	}
	
	private void queue(String url){
		if(!this.queued.contains(url)){
			this.queued.add(url);
			BitmapLoader loader = new BitmapLoader();
			loader.setUrl(url);
			this.pool.execute(loader);			
		}
	}
	
	private class BitmapLoader implements Runnable{
		
		private String urlString;
		private Bitmap bitmap;
		
		@Override
		public void run() {
			try {
				Log.d("bitmapLoader", "starting to load bitmap " + urlString);
				URL url = new URL(this.urlString);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	            connection.setDoInput(true);
	            connection.connect();
	            InputStream input = connection.getInputStream();
	            // decodeStream can yield null for bytes it cannot decode, and then bitmapLoaded
	            // stays false for this URL.
	            this.bitmap = BitmapFactory.decodeStream(input);
	            input.close();
	            connection.disconnect();
				// Written from a pool thread into a synchronized map that getBitmap reads from other
				// threads.
				bitmaps.put(this.urlString, this.bitmap);
			} catch (IOException e) {
				// On a connection or read failure nothing is cached, and the URL stays in queued.
				e.printStackTrace();
			}			
		}

		public String getUrl() {
			return urlString;
		}

		public void setUrl(String url) {
			this.urlString = url;
		}
		
		public Bitmap getBitmap(){
			return this.bitmap;
		}
		
	}	
}
