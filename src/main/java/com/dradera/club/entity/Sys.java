/*
 * Holds a set of string session values plus an access flag as mutable fields behind plain getters
 * and setters, with no logic between them. Every string starts null except url, which starts as an
 * empty string; access starts false.
 */
package com.dradera.club.entity;

public class Sys {
	public Sys() {}
	private boolean access = false;
	private String uid = null;
	private String formhash = null;
	private String version = null;
	private String tips = null;
	public String getDisablehot() {
		return disablehot;
	}
	public void setDisablehot(String disablehot) {
		this.disablehot = disablehot;
	}
	private String auth = null;
	/**
	 * Unlike the other strings, url begins as "" rather than null, so a reader that calls getUrl
	 * before any setUrl gets an empty string.
	 */
	private String url = "";
	private String visitor = null;
	private String disablehot = null;
	public String getVisitor() {
		return visitor;
	}
	public void setVisitor(String visitor) {
		this.visitor = visitor;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getAuth() {
		return auth;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public boolean getAccess() {
		return access;
	}
	public String getUid() {
		return uid;
	}
	public String getFormhash() {
		return formhash;
	}
	public String getVersion() {
		return version;
	}
	public void setAccess(boolean access) { this.access = access; }
	public void setUid(String uid) { this.uid = uid; }
	public void setFormhash(String formhash) { this.formhash = formhash; }
	public void setVersion(String version) { this.version = version; }
}
