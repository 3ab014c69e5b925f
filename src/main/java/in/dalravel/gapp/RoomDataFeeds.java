/*
 * Holds one room's values as strings, set once by the constructor and read through getters.
 */
package in.dalravel.gapp;

import java.util.ArrayList;

public class RoomDataFeeds {

    /**
     * totalFloor and amen are never set, so both stay null.
     */
    String price, roomNo, floor, total_bed,amen,totalFloor, booked_bed;
    /**
     * Replaced by the constructor's argument, so this holds the caller's list object rather than
     * the initial empty one.
     */
    ArrayList<String> roomAmenity = new ArrayList<String>();

    public RoomDataFeeds(String price,String roomNo,String floor, String total_bed, String booked_bed, ArrayList<String> roomAmenity) {
        this.price = price;
        this.roomNo = roomNo;
        this.floor = floor;
        this.total_bed = total_bed;
        this.roomAmenity = roomAmenity;
        this.booked_bed = booked_bed;
    }

    public String getPrice() {
        return price;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getFloor() {
        return floor;
    }

    public String getTotal_bed() {
        return total_bed;
    }

    public String getAmen() {
        return amen;
    }

    public String getBooked_bed() {
        return booked_bed;
    }

    /**
     * Returns the list's toString form: ["AC", "TV"] gives "[AC, TV]" and an empty list gives
     * "[]", which RoomDetailsAdapter then strips of brackets.
     */
    public String getRoomAmenity() {
        return String.valueOf(roomAmenity);
    }
}
