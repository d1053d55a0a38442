/*
 * Contract for any source that can build a Route on demand.
 */
package com.evnovan.taxi.tools;

public interface Parser {
	Route parse();	
}
