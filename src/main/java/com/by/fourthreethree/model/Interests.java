/*
 * Holds five boolean flags that Gson reads from and writes to JSON under fixed opaque keys. Each
 * flag has a plain setter and an is-getter, and toString echoes the values under those same keys.
 */
package com.by.fourthreethree.model;

import com.google.gson.annotations.SerializedName;

public class Interests {

	/**
	 * The letter suffixes do not follow declaration order, which runs A, E, D, C, B. A key missing
	 * from the JSON leaves its flag at false, so false and missing cannot be told apart.
	 */
	@SerializedName("bd6e66465f")
	private boolean interestFlagA;

	@SerializedName("9143cf3bd1")
	private boolean interestFlagE;

	@SerializedName("3a2a927344")
	private boolean interestFlagD;

	@SerializedName("f9c8f5f0ff")
	private boolean interestFlagC;

	@SerializedName("f231b09abc")
	private boolean interestFlagB;

	public void setInterestFlagA(boolean interestFlagA){
		this.interestFlagA = interestFlagA;
	}

	public boolean isInterestFlagA(){
		return interestFlagA;
	}

	public void setInterestFlagE(boolean interestFlagE){
		this.interestFlagE = interestFlagE;
	}

	public boolean isInterestFlagE(){
		return interestFlagE;
	}

	public void setInterestFlagD(boolean interestFlagD){
		this.interestFlagD = interestFlagD;
	}

	public boolean isInterestFlagD(){
		return interestFlagD;
	}

	public void setInterestFlagC(boolean interestFlagC){
		this.interestFlagC = interestFlagC;
	}

	public boolean isInterestFlagC(){
		return interestFlagC;
	}

	public void setInterestFlagB(boolean interestFlagB){
		this.interestFlagB = interestFlagB;
	}

	public boolean isInterestFlagB(){
		return interestFlagB;
	}

	/**
	 * Prints each flag under its JSON key rather than its field name, in declaration order, with
	 * each value in single quotes.
	 */
	@Override
 	public String toString(){
		return 
			"Interests{" + 
			"bd6e66465f = '" + interestFlagA + '\'' + 
			",9143cf3bd1 = '" + interestFlagE + '\'' + 
			",3a2a927344 = '" + interestFlagD + '\'' + 
			",f9c8f5f0ff = '" + interestFlagC + '\'' + 
			",f231b09abc = '" + interestFlagB + '\'' + 
			"}";
		}
}
