/*
 * Describes one image: a name, three location strings (path, localPath and url) plus a thumbnail,
 * a sequence number, integer width and size, and the flags uploaded, marked, selected and deleted.
 * Each getter returns exactly what its setter stored; strings start as null, numbers as 0 and
 * flags as false.
 */
package app.model;

public class ImageInfo {
    private int sequence;
    private String name;
    private String path;
    private String localPath;
    /**
     * Because the flags default to false, a newly built instance reads as not uploaded, not
     * marked, not selected and not deleted until the setters change them.
     */
    private boolean uploaded;
    private boolean marked;

    public String getName() {
        return name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * path, localPath and url are independent fields, so setting one neither fills nor clears the
     * others.
     */
    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    private String url;

    public int getSize() {
        return size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    private String thumbnail;

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }

    private boolean selected;
    public boolean isMarked() {
        return marked;
    }

    private boolean deleted;
    private int width;
    /**
     * width and size are plain ints, and no unit is fixed for them here.
     */
    private int size;

    public boolean isUploaded() {
        return uploaded;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setVisible(boolean visible) {

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEnabled(boolean enabled) {

    }

    public void setLocked(boolean locked) {

    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setReadOnly(boolean readOnly) {

    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private boolean showHeader;
    private int sortOrder;
    private boolean hasValidation;

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setHasValidation(boolean hasValidation) {
        this.hasValidation = hasValidation;
    }


}
