/*
 * Wraps one double amount, which is 0.0 until setAmount is called and is stored without rounding.
 */
package app.model;

public class MeasureValue {
    private double amount;
    public double getAmount() {
        return amount;
    }

    public void setSymbol(String symbol) {

    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setNote(String note) {

    }

    public void setTotal(double total) {

    }

    public void setTitle(String title) {

    }
}
