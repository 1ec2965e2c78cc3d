/*
 * Chainable setters, each returning the builder, collect size, cache flags and a displayer, and
 * build() copies them into a new DisplayOptions. Unset fields keep Java defaults (0, false, null
 * displayer), and fromNetwork has no setter, so it stays false.
 */
package com.renvoria.viewpager.matriximageview;

/**
 * 显示选项建造者类
 */
public class DisplayOptionsBuilder {
	int width;
	int height;
	boolean fromNetwork;
	boolean cacheInMemory;
	boolean cacheOnDisk;
	ImageDisplayer displayer;

	/**
	 * 设置宽度
	 * @param width 宽度
     */
	public DisplayOptionsBuilder setWidth(int width) {
		this.width = width;
		return this;
	}

	/**
	 * 设置长度
	 * @param height 高度
     */
	public DisplayOptionsBuilder setHeight(int height) {
		this.height = height;
		return this;
	}

	/**
	 * 设置缓存到文件
     */
	public DisplayOptionsBuilder setCacheOnDisk(boolean cacheOnDisk) {
		this.cacheOnDisk = cacheOnDisk;
		return this;
	}

	/**
	 * 设置缓存到内存
     */
	public DisplayOptionsBuilder setCacheInMemory(boolean cacheInMemory) {
		this.cacheInMemory = cacheInMemory;
		return this;
	}

	/**
	 * 设置显示器
     */
	public DisplayOptionsBuilder setDisplayer(ImageDisplayer displayer) {
		// Only the displayer is checked; null throws instead of being stored.
		if (displayer == null) {
			throw new IllegalArgumentException("displayer can't be null");
		}
		this.displayer = displayer;
		return this;
	}
	
	public DisplayOptions build() {
		return new DisplayOptions(this);
	}
}
