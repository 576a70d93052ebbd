/*
 * Carries one field definition together with its placement, as mutable properties that a query
 * fills through setters and callers read through the ImageInfo-style getters. The boolean flags
 * default to false, so a flag column that was never copied in reads as not mandatory, not header,
 * not dependent and not read-only. Strings stay null until they are set.
 */
package app.model;

/**
 * A fldMaster row joined with its field/section map row, read with the same names as ImageInfo:
 * id is the field id, path the label, action (type) the field type, local path the hint, url
 * (message) the validation message, size the form id and width the sort order in its section. Uploaded is the
 * mandatory flag, marked the header flag, selected (hidden until shown) the dependent flag and
 * deleted the read-only flag.
 */
public class Answer2 {
    private int id;
    private String path;
    private String action;
    private boolean visible;
    private String localPath;
    private boolean selected;
    private boolean marked;
    /**
     * Backs both isReadOnly and isDeleted, so setting it changes both answers at once.
     */
    private boolean readOnly;
    private boolean enabled;
    private boolean uploaded;
    private boolean showHeader;
    private int width;
    private int size;
    private String url;
    /**
     * The joined map row's own id, field id and sort are kept in separate fields, apart from id
     * and width, so the fldMaster columns and the map columns never overwrite each other.
     */
    private int mapId;
    private int fieldSecFieldId;
    private int fieldSecSort;
    private int sort;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isMarked() { return marked; }
    public void setMarked(boolean marked) { this.marked = marked; }
    public boolean isReadOnly() { return readOnly; }
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
    /**
     * Returns the read-only flag, because no separate deleted field exists.
     */
    public boolean isDeleted() { return readOnly; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isUploaded() { return uploaded; }
    public void setUploaded(boolean uploaded) { this.uploaded = uploaded; }
    public void setShowHeader(boolean showHeader) { this.showHeader = showHeader; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public void setMapId(int mapId) { this.mapId = mapId; }
    public void setFieldSecFieldId(int fieldSecFieldId) { this.fieldSecFieldId = fieldSecFieldId; }
    public void setFieldSecSort(int fieldSecSort) { this.fieldSecSort = fieldSecSort; }
    public void setSort(int sort) { this.sort = sort; }
}
