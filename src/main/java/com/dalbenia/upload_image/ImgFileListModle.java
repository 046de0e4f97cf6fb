/*
 * Data for one album in the album list: photo count, image path and folder name, all held as
 * strings. It is Serializable, which is how AllPhotoListsActivity reads the list from its intent
 * extras. It is also Parcelable. writeToParcel and CREATOR must keep the same field order,
 * fileCount, imgPath, then fileName. Otherwise the values come back in the wrong fields.
 */
package com.dalbenia.upload_image;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 图集列表数据
 */
public class ImgFileListModle implements Serializable, Parcelable {

	/**
	 * Fixed serial version, so serialized copies stay readable while the field layout is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	String fileCount;
	String imgPath;

	public String getFileCount() {
		return fileCount;
	}

	public void setFileCount(String fileCount) {
		this.fileCount = fileCount;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	String fileName;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		// This write order must match the read order in createFromParcel below.
		arg0.writeString(fileCount);
		arg0.writeString(imgPath);
		arg0.writeString(fileName);

	}

	public static final Parcelable.Creator<ImgFileListModle> CREATOR = new Creator<ImgFileListModle>() {
		@Override
		public ImgFileListModle[] newArray(int arg0) {
			return new ImgFileListModle[arg0];
		}

		@Override
		public ImgFileListModle createFromParcel(Parcel arg0) {
			// Rebuilds the object by reading the three strings in the order writeToParcel wrote
			// them.
			ImgFileListModle para = new ImgFileListModle();
			para.setFileCount(arg0.readString());
			para.setImgPath(arg0.readString());
			para.setFileName(arg0.readString());
			return para;
		}
	};

}
