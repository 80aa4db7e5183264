/*
 * Expands a hexadecimal string into booleans, four per digit with the most significant bit first,
 * so each group reads left to right as the digit's binary form. The list is built once in the
 * constructor, and getBits returns that same list.
 */
package com.zenbenix.tzcloud1.geom;

import java.util.ArrayList;
import java.util.List;

public class HexToBits {

	private String text;
	private List<Boolean> bits;
	
	public HexToBits( String str ) {
		
		// Lowercasing lets 'A' to 'F' match the same branches as 'a' to 'f'.
		char[] hex = str.toLowerCase().toCharArray();
		
		this.text = str;
		
		this.bits = toBits( hex );
		
	}

	public List<Boolean> getBits() {
		return bits;
	}


	/**
	 * Example: "a3" gives true, false, true, false, then false, false, true, true.
	 */
	private List<Boolean> toBits(char[] hex) {

		int i = 0;
		List<Boolean> bits = new ArrayList<Boolean>();

		// A character outside 0 to 9 and a to f matches no branch and adds no bits, so the list
		// can be shorter than four times the input length.
		while (i < hex.length) {

			if (hex[i] == '0') {
				bits.add( false );
				bits.add( false );
				bits.add( false );
				bits.add( false );
			} else if (hex[i] == '1') {
				bits.add( false );
				bits.add( false );
				bits.add( false );
				bits.add( true );
			} else if (hex[i] == '2') {
				bits.add( false );
				bits.add( false );
				bits.add( true );
				bits.add( false );
			} else if (hex[i] == '3') {
				bits.add( false );
				bits.add( false );
				bits.add( true );
				bits.add( true );
			} else if (hex[i] == '4') {
				bits.add( false );
				bits.add( true );
				bits.add( false );
				bits.add( false );
			} else if (hex[i] == '5') {
				bits.add( false );
				bits.add( true );
				bits.add( false );
				bits.add( true );
			} else if (hex[i] == '6') {
				bits.add( false );
				bits.add( true );
				bits.add( true );
				bits.add( false );
			} else if (hex[i] == '7') {
				bits.add( false );
				bits.add( true );
				bits.add( true );
				bits.add( true );
			} else if (hex[i] == '8') {
				bits.add( true );
				bits.add( false );
				bits.add( false );
				bits.add( false );
			} else if (hex[i] == '9') {
				bits.add( true );
				bits.add( false );
				bits.add( false );
				bits.add( true );
			} else if (hex[i] == 'a') {
				bits.add( true );
				bits.add( false );
				bits.add( true );
				bits.add( false );
			} else if (hex[i] == 'b') {
				bits.add( true );
				bits.add( false );
				bits.add( true );
				bits.add( true );
			} else if (hex[i] == 'c') {
				bits.add( true );
				bits.add( true );
				bits.add( false );
				bits.add( false );
			} else if (hex[i] == 'd') {
				bits.add( true );
				bits.add( true );
				bits.add( false );
				bits.add( true );
			} else if (hex[i] == 'e') {
				bits.add( true );
				bits.add( true );
				bits.add( true );
				bits.add( false );
			} else if (hex[i] == 'f') {
				bits.add( true );
				bits.add( true );
				bits.add( true );
				bits.add( true );
			}

			i++;
		}

		// An empty input yields an empty list.
		return bits;
	}

}
