/*
 * A mutable holder for one section header, filled by setters and read by getters. The change
 * details are set but not read back.
 */
package app.model;

/**
 * One sectionmaster row as a section page header: id, heading (name, title), type, declaration
 * text (label), sort order, form id (version) and sub-section flag (status).
 */
public class SectionHeader {
    private int id;
    private String label;
    private int version;
    private String name;
    /**
     * The sub-section flag is an int, so it reads as 0 when unset.
     */
    private int status;
    private int order;
    private String type;
    private String lastUpdatedBy;
    /**
     * The change details stay text, as they do in Device.
     */
    private String lastUpdatedOn;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public void setLastUpdatedBy(String lastUpdatedBy) { this.lastUpdatedBy = lastUpdatedBy; }
    public void setLastUpdatedOn(String lastUpdatedOn) { this.lastUpdatedOn = lastUpdatedOn; }
}
