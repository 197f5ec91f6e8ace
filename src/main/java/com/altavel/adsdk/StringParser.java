/*
 * Returns the response's toString text as the parse result, with no decoding.
 */
package com.altavel.adsdk;

public class StringParser extends BaseParser<String>{

	@Override
	public Object parse(Object response) {
		return response.toString();
	}

}
