/*
 * Mutable holder for one uploaded image's save name, extension, save path and hash. The
 * constructor and setWeiboUploadImage assign the same three fields and never touch hash or
 * imageOrigName, which keeps its default.
 */
package com.sydatro.cangmin.sociax.modle;

public class WeiboUploadImage {
	public String imageSaveName;
	public String imageExtension;
	public String imageOrigName = "orgname";
	public String imageSavePath;
	public String hash;

	public WeiboUploadImage(String imageSaveName, String imageExtension,
			String imageSavePath) {
		super();
		this.imageSaveName = imageSaveName;
		this.imageExtension = imageExtension;
		this.imageSavePath = imageSavePath;
	}
	
	public void setWeiboUploadImage(String imageSaveName, String imageExtension,
			String imageSavePath){
		this.imageSaveName = imageSaveName;
		this.imageExtension = imageExtension;
		this.imageSavePath = imageSavePath;
	}

}
