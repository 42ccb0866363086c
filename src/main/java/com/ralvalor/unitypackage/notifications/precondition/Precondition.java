package com.ralvalor.unitypackage.notifications.precondition;

public final class Precondition {
	/**
	 * Check if a object is not null
	 */
	public static void checkNotNull(Object reference){
		// Only null fails; empty strings or collections pass unchecked.
		if(reference == null){
			// The message is fixed and never names the argument.
			throw new NullPointerException("Object can not be null");
		}
	}
	
	
	private Precondition(){
		// private constructor as it is an util class
	}
}
