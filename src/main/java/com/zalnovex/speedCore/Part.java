package com.zalnovex.speedCore;

/**
 * A structure to identify: its name and one or more target circles (dp, in the picture's frame).
 */
public class Part {
	public String name;
	public int[] x, y, r;
	public boolean done = false;
}
