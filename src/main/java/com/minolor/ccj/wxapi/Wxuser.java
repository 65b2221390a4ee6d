/*
 * Holds a WeChat user's profile as strings that are read through getters only; nothing in the
 * class assigns the fields, so each getter returns null until something outside the class fills
 * them.
 */
package com.minolor.ccj.wxapi;

/**
 * A WeChat user's info, as the user info request answers it.
 */
public class Wxuser {
	private String openid;
	private String nickname;
	private String sex;
	private String province;
	private String city;
	private String country;
	private String headimgurl;
	private String unionid;

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getUnionid() {
		return unionid;
	}
}
