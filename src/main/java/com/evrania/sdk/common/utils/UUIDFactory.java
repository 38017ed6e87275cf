package com.evrania.sdk.common.utils;

import java.util.UUID;

public class UUIDFactory {

	/**
	 * generate a random UUID without dashes
	 *
	 * @return UUID String
	 */
	public static String generateUUID() {
		// Yields 32 lowercase hex characters, for example "3f2a…". Returns "" if generation
		// throws.
		String res = "";
		try {
			UUID uuid = UUID.randomUUID();
			if (uuid != null) {
				res = uuid.toString();
			}
			res = res.replace("-", "");
		} catch (Exception e) {
			e.printStackTrace();
			res = "";
		}
		return res;
	}
}
