package edu.raldalor.cs351;

import java.util.Random;

/**
 * Information about a part, identified by its serial number.
 */
public class Part {
	private final String serial;
	/**
	 * Make a new part
	 * @param serial serial number, must not be null
	 */
	public Part(String serial) {
		// Rejecting null here lets equals and hashCode use serial without null checks.
		if (serial == null) throw new NullPointerException("null is not a serial number");
		this.serial = serial;
	}
	/** Create a random serial number */
	public Part() {
		// Random serials can repeat, so two parts made this way may be equal.
		this("RSN"+new Random().nextInt());
	}
	@Override
	public boolean equals(Object x) {
		// A null argument fails instanceof, so equals(null) returns false.
		if (!(x instanceof Part)) return false;
		Part p = (Part) x;
		return serial.equals(p.serial);
	}
	@Override
	public int hashCode() {
		return serial.hashCode();
	}
	@Override
	public String toString() {
		return "Part("+serial+")";
	}
	public String getSerial() {
		return serial;
	}
}
