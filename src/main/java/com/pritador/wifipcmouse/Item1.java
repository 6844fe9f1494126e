package com.pritador.wifipcmouse;

import android.graphics.Bitmap;

public class Item1 {
	Bitmap image;
	String title;
	String desc;

	public Item1(Bitmap image, String title, String desc) {
		this.image = image;
		this.title = title;
		this.desc = desc;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}
}
