// Stand-in for the Microsoft JVM's com.ms.com.ComFailException, thrown when a COM call fails.
// See README.
package com.ms.com;

public class ComFailException extends RuntimeException {
	public ComFailException(String message) {
		super(message);
	}
}
