/*
 * Plain data holder for one uploaded image: where and under what name and extension it is saved,
 * with width and height kept as strings. Both constructors and the setter fill the same three
 * naming fields, and only the five-argument constructor also sets the dimensions.
 */
package com.sydatro.cangmin.sociax.non_proguard_class;

public class WeiboUploadImage {
    public String imageSavePath;
    /**
     * 图片保存名字
     */
    public String imageSaveName;
    /**
     * 图片扩展名
     */
    public String imageExtension;
    /**
     * Starts as the fixed text "orgname", and no code here changes it.
     */
    public String imageOrigName = "orgname";
    public String hash;
    public String imgaeWidth;
    public String imageHeight;

    public WeiboUploadImage(String imageSaveName, String imageExtension,
                            String imageSavePath) {
        super();
        this.imageSaveName = imageSaveName;
        this.imageExtension = imageExtension;
        this.imageSavePath = imageSavePath;
    }

    public WeiboUploadImage(String imageSaveName, String imageExtension,
                            String imageSavePath, String Height, String Width) {
        super();
        this.imageSaveName = imageSaveName;
        this.imageExtension = imageExtension;
        this.imageSavePath = imageSavePath;
        // Height comes before Width in the parameter list, so callers must pass them in that
        // order.
        this.imageHeight = Height;
        this.imgaeWidth = Width;

    }

    /**
     * Changes only name, extension and path, and leaves hash, dimensions and original name as they
     * were.
     */
    public void setWeiboUploadImage(String imageSaveName,
                                    String imageExtension, String imageSavePath) {
        this.imageSaveName = imageSaveName;
        this.imageExtension = imageExtension;
        this.imageSavePath = imageSavePath;
    }
}
