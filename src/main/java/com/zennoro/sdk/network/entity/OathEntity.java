package com.zennoro.sdk.network.entity;

/**
 * The answer of /auth/token: the access token, its tenant, when it was made (ms) and how long it
 * lasts (s), and the key that encrypts uploads.
 */
public class OathEntity {
	private String access_token;
	private long tenantId;
	private long create_time;
	private long expires_in;
	private String encrypt_key;

	public String getAccess_token() {
		return access_token;
	}

	public long getTenantId() {
		return tenantId;
	}

	public long getCreate_time() {
		return create_time;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public String getEncrypt_key() {
		return encrypt_key;
	}
}
