/*
 * Mutable description of a field: code, name, description and type strings, an integer order and a
 * long timestamp, each returned by its getter as stored.
 */
package app.model;

public class FieldDetail {
    private String code;
    private String name;
    private String description;
    private int order;
    private long timestamp;

    public String getDescription() {
        return description;
    }

    /**
     * order starts at 0, so fields never given an order sort together with any field set to 0.
     */
    public int getOrder() {
        return order;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLevel(int level) {

    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setHint(String hint) {

    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPosition(int position) {

    }

    public void setSize(int size) {

    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(int count) {

    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Declared after the methods that use it, which Java allows; type stays null until setType is
     * called.
     */
    private String type;
}
