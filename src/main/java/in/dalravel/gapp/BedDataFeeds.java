/*
 * Carries one room's bed listing as strings: price, room number, floor, total and booked bed
 * counts, and the room's amenity names. BedDetailsAdapter reads these to build each card.
 */
package in.dalravel.gapp;

import java.util.ArrayList;

public class BedDataFeeds {
    String price;
    String totalBed;
    String floor;
    String roomNo;
    String booked_bed;
    ArrayList<String> roomAmenity=new ArrayList<>();

    public BedDataFeeds(String price, String roomNo, String floor,
                        String totalBed,String booked_bed, ArrayList<String> roomAmenity) {
        this.price = price;
        this.roomNo = roomNo;
        this.floor = floor;
        this.totalBed=totalBed;
        this.roomAmenity=roomAmenity;
        this.booked_bed=booked_bed;
    }

    public String getPrice() {
        return price;
    }

    public String getFloor() {
        return floor;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getTotalBed() {
        return totalBed;
    }

    public String getBooked_bed() {
        return booked_bed;
    }

    /**
     * Returns the list's string form, such as [Fan, AC] for two amenities or [] when the list is
     * empty; BedDetailsAdapter strips the brackets before display.
     */
    public String getRoomAmenity() {
        return String.valueOf(roomAmenity);
    }
}
