package com.altavel.adsdk;

public class StringParser extends BaseParser<String>{

	@Override
	public Object parseResponse(Object response) {
		return response.toString();
	}

}
