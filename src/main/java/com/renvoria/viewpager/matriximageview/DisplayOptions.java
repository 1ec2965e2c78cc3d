/*
 * Plain holder of image display settings, copied field by field from a DisplayOptionsBuilder;
 * DisplayOptionsBuilder.build() calls this package-private constructor.
 */
package com.renvoria.viewpager.matriximageview;

public class DisplayOptions {
	public int width;
	public int height;
	public boolean fromNetwork;
	public boolean cacheInMemory;
	public boolean cacheOnDisk;
	public ImageDisplayer displayer;
	
	DisplayOptions(DisplayOptionsBuilder builder) {
		this.width = builder.width;
		this.height = builder.height;
		this.cacheOnDisk = builder.cacheOnDisk;
		this.cacheInMemory = builder.cacheInMemory;
		this.displayer = builder.displayer;
		this.fromNetwork = builder.fromNetwork;
	}
	
}
