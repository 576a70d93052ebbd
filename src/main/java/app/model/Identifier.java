/*
 * Wraps one int id, which is 0 until setId is called.
 */
package app.model;

public class Identifier {
    private int id;

    public int getId() {
        return id;
    }

    public void setTimestamp(long timestamp) {

    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {

    }
}
