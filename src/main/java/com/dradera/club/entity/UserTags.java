/*
 * Groups six MajorTag values for a user (grade, city, school, intime, research and gender), each
 * reached through a plain getter and setter pair. The class implements Serializable, so
 * serializing an instance also requires every non-null MajorTag it holds to be serializable.
 */
package com.dradera.club.entity;

import java.io.Serializable;

public class UserTags implements Serializable {
	private MajorTag grade;
	private MajorTag city;
	private MajorTag school;
	private MajorTag intime;
	private MajorTag research;
	private MajorTag gender;

	/**
	 * Sets gender to null, the value it would hold anyway; the other five fields also start null.
	 */
	public UserTags() {
		this.gender = null;
	}

	public MajorTag getGender() {
		return gender;
	}

	public void setGender(MajorTag gender) {
		this.gender = gender;
	}

	public MajorTag getCity() {
		return city;
	}

	public void setCity(MajorTag city) {
		this.city = city;
	}

	public MajorTag getResearch() {
		return research;
	}

	public void setResearch(MajorTag research) {
		this.research = research;
	}

	public MajorTag getGrade() {
		return grade;
	}

	public void setGrade(MajorTag grade) {
		this.grade = grade;
	}

	public MajorTag getIntime() {
		return intime;
	}

	public void setIntime(MajorTag intime) {
		this.intime = intime;
	}

	public MajorTag getSchool() {
		return school;
	}

	public void setSchool(MajorTag school) {
		this.school = school;
	}
}
