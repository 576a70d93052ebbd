/*
 * Both key and value start as null and are stored exactly as given; each instance holds a single
 * pair, so duplicate keys across instances are not checked.
 */
package app.model;

/**
 * Holds a simple key/value pair.
 */
public class KeyValue {
    private String key;
    private String value;

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setTag(String tag) {

    }

    public void setSubtitle(String subtitle) {

    }

    public void setNote(String note) {

    }
}
