/*
 * Plain holder for one phone number together with its type and label.
 */
package velvinex.example.dialer;

public class PhoneNumber {

    int type;
    int label;
    String number;

    public PhoneNumber(int label, int type, String number) {
        this.label = label;
        this.type = type;
        this.number = number;

    }

    /**
     * Leaves label at 0. label has a setter but no getter in this class.
     */
    public PhoneNumber(int type, String number) {
        this.type = type;
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public void setLabel(int label) {
        this.label = label;
    }
}
