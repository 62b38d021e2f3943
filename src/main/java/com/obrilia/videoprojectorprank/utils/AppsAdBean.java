/*
 * Carries one app entry's name, package, URL, serial string and image as a Serializable value
 * object; the image arrives either as a Bitmap or as raw bytes, depending on which constructor is
 * used.
 */
package com.obrilia.videoprojectorprank.utils;

import android.graphics.Bitmap;

import java.io.Serializable;

public class AppsAdBean implements Serializable{

    /**
     * A fixed version id keeps serialized instances readable while the field layout stays the
     * same.
     */
    private static final long serialVersionUID = 1L;

	String appname;
	String apppackage;
	String appurl;
	String slno;
	/**
	 * Bitmap does not implement Serializable, so serializing an instance needs this field to be
	 * null; appimage keeps the image in a serializable form.
	 */
	Bitmap appicon;
	byte[] appimage;

	/**
	 * Leaves every field null, to be filled through the setters.
	 */
	public AppsAdBean(){}

	/**
	 * Sets the Bitmap icon and leaves appimage null; the byte-array constructor does the reverse.
	 */
	public AppsAdBean(String appname, String apppackage, String appurl, String slno, Bitmap appicon){
		this.appname=appname;
		this.apppackage=apppackage;
		this.appurl=appurl;
		this.slno=slno;
		this.appicon=appicon;
	}

	public AppsAdBean(String appname, String apppackage, String appurl, String slno, byte[] appimage){
		this.appname=appname;
		this.apppackage=apppackage;
		this.appurl=appurl;
		this.slno=slno;
		this.appimage=appimage;
	}

	public String getAppname() {
		return appname;
	}
	public void setAppname(String appname) {
		this.appname = appname;
	}
	public String getApppackage() {
		return apppackage;
	}
	public void setApppackage(String apppackage) {
		this.apppackage = apppackage;
	}
	public String getAppurl() {
		return appurl;
	}
	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}
	public String getSlno() {
		return slno;
	}
	public void setSlno(String slno) {
		this.slno = slno;
	}
	public Bitmap getAppicon() {
		return appicon;
	}
	public void setAppicon(Bitmap appicon) {
		this.appicon = appicon;
	}
	/**
	 * Returns the stored array itself rather than a copy, so changes to it alter this bean's
	 * image.
	 */
	public byte[] getAppimage() {
		return appimage;
	}
	public void setAppimage(byte[] appimage) {
		this.appimage = appimage;
	}

}
