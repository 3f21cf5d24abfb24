/*
 * Holds no rules yet: an empty class with a constructor.
 */
package com.fensavan.korsun.Combat;

public class StepLossesRules {

	public StepLossesRules(){
		
		
	}

}
