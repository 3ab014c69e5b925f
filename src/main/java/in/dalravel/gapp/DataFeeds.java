/*
 * Holds one listing entry as nine strings, taken as given in the constructor and exposed unchanged
 * through getters, with no parsing or validation.
 */
package in.dalravel.gapp;

public class DataFeeds {

    private String name, deal_mode, ref, offer_price,
            structure_note, gain, end_date;
    private String id;
    private String pid;

    /**
     * Parameter order is id, pid, ref, name and then the rest, which differs from the field
     * declaration order. Every argument is a String, so swapped arguments still compile and show
     * up only as wrong values.
     */
    public DataFeeds(String id, String pid, String ref, String name, String deal_mode,
                     String offer_price, String structure_note, String gain, String end_date) {
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.ref = ref;
        this.deal_mode = deal_mode;
        this.offer_price = offer_price;
        this.structure_note = structure_note;
        this.gain = gain;
        this.end_date = end_date;
    }

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getRef() {
        return ref;
    }

    public String getDealMode() {
        return deal_mode;
    }

    public String getOfferPrice() {
        return offer_price;
    }

    public String getStructureNote() {
        return structure_note;
    }

    public String getGain() {
        return gain;
    }

    public String getEndDate() {
        return end_date;
    }


}
