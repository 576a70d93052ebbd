/*
 * Holds the logged-in investigator's row as mutable properties. The dates and the contact are
 * longs, while the maximum case and the turnaround time stay text. getCase and setCase read and
 * write maxCase.
 */
package app.model;

/**
 * One investigatorAtr row: the logged-in investigator. Callers read the investigator id also as
 * the date shown next to the name, and the code and name under longer names too.
 */
public class Investigator {
    private int id;
    private String invCode;
    /**
     * The from and to dates are longs, so each reads as 0 when not set.
     */
    private long invFromDate;
    private String maxCase;
    private long invToDate;
    private String invTurnAroundTime;
    private String name;
    /**
     * A long, so numbers longer than an int allows still fit. Any leading zero is lost.
     */
    private long contact;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getInvCode() { return invCode; }
    public void setInvCode(String invCode) { this.invCode = invCode; }
    public long getInvFromDate() { return invFromDate; }
    public void setInvFromDate(long invFromDate) { this.invFromDate = invFromDate; }
    /**
     * Returns maxCase as text, not a case object.
     */
    public String getCase() { return maxCase; }
    public void setCase(String maxCase) { this.maxCase = maxCase; }
    public long getInvToDate() { return invToDate; }
    public void setInvToDate(long invToDate) { this.invToDate = invToDate; }
    public String getInvTurnAroundTime() { return invTurnAroundTime; }
    public void setInvTurnAroundTime(String invTurnAroundTime) { this.invTurnAroundTime = invTurnAroundTime; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getContact() { return contact; }
    public void setContact(long contact) { this.contact = contact; }
}
