/*
 * Holds one promoted app's details: a numeric code, a title, a store package name, an image
 * address and a button colour. The constructor sets them, getters return them, and the grid
 * adapter reads them.
 */
package viewhelper;

public class Flash_Silver_AppList {
    int Code;
    String Title, PackageName, ImgPath, ButtonColor;

    public Flash_Silver_AppList(int aCode, String aTitle, String aPackageName, String aImgPath, String aButtonColor) {
        this.Code = aCode;
        this.Title = aTitle;
        this.PackageName = aPackageName;
        this.ImgPath = aImgPath;
        this.ButtonColor = aButtonColor;
    }

    public int getCode() {
        return Code;
    }

    public String getTitle() {
        return Title;
    }

    public String getPackageName() {
        return PackageName;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public String getButtonColor() {
        return ButtonColor;
    }
}
