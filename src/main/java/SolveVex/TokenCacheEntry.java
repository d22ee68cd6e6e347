/*
 * Holds an access and refresh token pair stamped with its creation time, plus an optional tag used
 * to look the entry up.
 */
package SolveVex;

public class TokenCacheEntry {

	private byte[] accessToken;
	private byte[] refreshToken;
	private long createdAt;
	private String tag;

	/**
	 * Ten hours: 3,600,000 ms per hour times 10 gives 36,000,000 ms.
	 */
	public static final long EXPIRY_MILLIS = 3600000L * 10;
	
	public TokenCacheEntry(byte[] accessToken, byte[] refreshToken) {
		super();
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.createdAt = System.currentTimeMillis();
	}
	
	public byte[] getAccessToken() {
		return accessToken;
	}


	public byte[] getRefreshToken() {
		return refreshToken;
	}
	
	public void setTag(String tag) { this.tag = tag; }
	/**
	 * A null argument never matches, even when this entry's own tag is also null.
	 */
	public boolean matchesTag(String tag) { 
		if(tag != null)
			return tag.equals(this.tag); 
		else 
			return false;
	}
	
	public String getEncodedAccessToken() { 
		return encodeBase64(accessToken); 
	}
	
	/**
	 * Valid only with a non-empty access token and strictly before createdAt plus 36,000,000 ms.
	 */
	public boolean isValid() { 
		if(this.accessToken == null || this.accessToken.length == 0) {
			return false;
		}
		return System.currentTimeMillis() < (createdAt + EXPIRY_MILLIS); 
	}
	
	/**
	 * Any entry counts as older than a missing one; equal timestamps are not older.
	 */
	public boolean isOlderThan(TokenCacheEntry other) {
		if(other == null) { return true; }
		return this.createdAt < other.createdAt;
	}

	/**
	 * Encodes the given bytes and returns the result as a string.
	 * @param byteArray a byte array with binary data to encode
	 * @return the encoded string
	 */
	public static String encodeBase64(byte[] byteArray) {
		return StringConverter.fromBytes(ByteEncoder.encode(byteArray, true));
	}
	

	public boolean matchesAccessToken(byte[] candidate) {
		if(candidate.length != accessToken.length)
			return false;
		
		for(int i = 0; i < candidate.length; i++) {
			if(candidate[i] != accessToken[i])
				return false;
		}
		
		return true;
	}
}
